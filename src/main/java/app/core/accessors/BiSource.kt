/*
 * Combines the keyed Lookup contract with KProperty under one type.
 */
package app.core.accessors

import kotlin.reflect.KProperty

interface BiSource<T, V> : Lookup<T, V>, KProperty<V>
