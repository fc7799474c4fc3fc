@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.buffer

import okio.asUtf8ToByteArray
import okio.Buffer
import okio.Options
import okio.Segment

/**
 * Reads the [limit] bytes before a line ending as UTF-8 text and consumes the line ending. If the
 * byte at `limit - 1` is `\r`, it is taken as part of a `\r\n` ending and left out of the line.
 */
fun Buffer.readUtf8Line(limit: Long): String = when {
  // The `limit > 0` check keeps an empty line from reading the byte at index -1. An empty line
  // with a lone `\n` takes the `else` branch.
  limit > 0 && this[limit - 1] == '\r'.code.toByte() -> {
    // `\r\n`. Consume both bytes in the buffer.
    val result = readUtf8(limit - 1)
    // The two skipped bytes are the `\r` at `limit - 1` and the `\n` after it.
    skip(2)
    result
  }

  else -> {
    // `\n`. Consume the regular suffix.
    val result = readUtf8(limit)
    skip(1)
    result
  }
}

/**
 * Walks the trie of [options] over the bytes of this buffer. Returns the index of the matching
 * value, the index of the longest matching prefix (or -1) on a mismatch, or -2 if
 * [selectTruncated] is set and the buffer ends before a value is decided.
 */
fun Buffer.selectPrefix(options: Options, selectTruncated: Boolean = false): Int {
  // An empty buffer matches nothing.
  val head = head ?: return if (selectTruncated) -2 else -1

  var s: Segment? = head
  var data = head.data
  var pos = head.pos
  var limit = head.limit

  var result = -1

  val trie = options.trie
  var triePos = 0

  scanTrie@
  while (true) {
    // Each node starts with two ints. A negative first int scans that many bytes; a non-negative
    // one is a count of select choices. The second int is the value index of a prefix ending here,
    // or -1.
    val scanOrSelect = trie[triePos++]
    val possiblePrefixLength = trie[triePos++]

    if (possiblePrefixLength != -1) {
      result = possiblePrefixLength // so far, so good; record the potential match
    }

    var nextStep: Int

    // This is reached once the last byte is consumed. With `selectTruncated` set, the result is -2
    // even if this node recorded a prefix.
    if (s === null) {
      break
    }

    if (scanOrSelect < 0) { // Scan: take multiple bytes from the buffer and the trie, looking for any mismatch.
      val scanByteCount = -1 * scanOrSelect
      val trieLimit = triePos + scanByteCount
      while (true) {
        val b = data[pos++].toInt() and 0xff
        if (b != trie[triePos++]) {
          // Mismatch: fall back to the longest prefix matched so far.
          return result
        }

        val scanComplete = triePos == trieLimit
        if (pos == limit) { // Advance to the next buffer segment, wrapping if necessary.
          s = s!!.next!!
          data = s.data
          pos = s.pos
          limit = s.limit
          if (s === head) {
            // Wrapped around to the head: the buffer is exhausted.
            if (!scanComplete) {
              break@scanTrie
            }
            s = null
          }
        }

        if (scanComplete) {
          // The next step follows the scanned bytes.
          nextStep = trie[triePos]
          break
        }
      }
    } else {
      // Otherwise, we're selecting. Use the buffer to choose a value.
      val b = data[pos++].toInt() and 0xff
      var selectChoiceCount = scanOrSelect
      val selectLimit = triePos + selectChoiceCount
      while (true) {
        if (triePos == selectLimit) {
          // Mismatch: fall back to the longest prefix matched so far.
          return result
        }
        if (b == trie[triePos]) {
          // A select node lists all choice bytes, then all their steps. With 3 choices at 10..12,
          // the step for byte 11 is at 14.
          nextStep = trie[triePos + selectChoiceCount]
          if (pos == limit) { // Advance to the next buffer segment, wrapping if necessary.
            s = s!!.next!!
            data = s.data
            pos = s.pos
            limit = s.limit
            if (s === head) {
              s = null // No more segments! The next trie node will be our last.
            }
          }
          break
        }
        triePos++
      }
    }

    if (nextStep >= 0) return nextStep // Selection matches!
    // A negative step is the negated trie offset of the next node.
    triePos = -nextStep // Fall through.
  }

  if (selectTruncated) {
    return -2
  }

  // There are no more segments to search.
  return result
}

internal val HEX_BYTES: ByteArray = "0123456789abcdef".asUtf8ToByteArray()
