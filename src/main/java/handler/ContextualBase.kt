package handler

import ma.a2_2
import ma.r0_2

/**
 * Sealed: every subclass must be declared in this package and module.
 */
internal sealed class ContextualBase : a2_2(), r0_2
