package app.core.accessors

import kotlin.reflect.KProperty.Accessor
import kotlin.reflect.KProperty.Getter

/** Accessor/Getter combined interface */
interface Source<R> : Accessor<R>, Getter<R>
