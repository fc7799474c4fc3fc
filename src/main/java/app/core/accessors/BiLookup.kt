package app.core.accessors

import kotlin.reflect.KProperty

interface BiLookup<D, E, V> : KProperty<V>, (D, E) -> V {
   /**
    * Redeclares the function-type invoke so the two keys are named first and second.
    */
   override operator fun invoke(first: D, second: E): V

   /** Accessor of this lookup. */
   val inner : BiLookupSource<D, E, V>

   /** Accessor type returned by [inner]. */
   interface BiLookupSource<D, E, V> : Source<V>, (D, E) -> V
}
