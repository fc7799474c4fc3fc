@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.buffer

import okio.SegmentedByteString

/**
 * Returns the position of [i] + 1 in the directory, or the insertion point if it is absent.
 */
internal fun SegmentedByteString.segmentIndexAt(i: Int) =
  directory.binarySearchInts(i + 1, 0, segments.size).let {
    // Only the first `segments.size` entries of `directory` are searched. `inv()` turns a miss into its
    // insertion point.
    if (it < 0) it.inv() else it
  }

/**
 * Searches the sorted range from [fromIndex] (inclusive) to [toIndex] (exclusive) of this array
 * for [value] using binary search. If the range contains multiple elements equal to [value],
 * there is no guarantee which one will be found.
 *
 * @return index of the search key, if it is contained in the range; otherwise,
 * `(-(*insertion point*) - 1)`, which is negative.
 */
internal fun IntArray.binarySearchInts(value: Int, fromIndex: Int, toIndex: Int): Int {
  var low = fromIndex
  var high = toIndex - 1

  while (low <= high) {
    // `ushr 1` keeps the midpoint correct even if `low + high` overflows `Int`.
    val mid = (low + high) ushr 1
    when {
      this[mid] < value -> low = mid + 1
      this[mid] > value -> high = mid - 1
      else -> return mid
    }
  }
  // `low.inv()` equals `-low - 1`.
  return low.inv()
}
