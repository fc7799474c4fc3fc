/*
 * Validates UTF-8 strictly while finding where a code point falls in UTF-16 chars, and converts
 * between hex characters and nibble values. `codeUnitIndex` walks the byte array one sequence at a
 * time, keeping a byte offset, a UTF-16 char count and a code point count. It stops at the first
 * of these: reaching the requested code point, a malformed or disallowed sequence, or the end of
 * the bytes. `HEX_CHARS` maps a value to a character and `hexDigitValue` maps a character back to
 * a value, while `writeBytes` copies a slice of a `ByteString`'s backing array into a `Buffer`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.buffer

import okio.Buffer
import okio.ByteString

/**
 * Indexed by a value from 0 to 15; digits above 9 are lowercase.
 */
internal val HEX_CHARS = charArrayOf(
  '0', '1', '2', '3', '4', '5', '6', '7',
  '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

/**
 * Returns the number of UTF-16 chars before the code point at [index], the total char count if
 * the bytes end first, or -1 if the bytes are malformed or contain a control character other than
 * `\n` and `\r` or the replacement character.
 */
internal fun ByteArray.codeUnitIndex(index: Int): Int {
  // `position` and `charCount` advance only after a sequence passes every check, so on an early
  // return they describe the bytes before it.
  var position = 0
  var charCount = 0
  var codePointCount = 0
  val size = size

  while (position < size) {
    val b0 = this[position].toInt()

    if (b0 >= 0) {
      // 1-byte UTF-8 sequence: 0xxxxxxx.
      val codePoint = b0

      // The index test comes before any check of this code point, so a control character or
      // malformed sequence at exactly `index` still yields `charCount`; only code points before it
      // are validated.
      if (codePointCount == index) return charCount
      codePointCount++
      if ((codePoint != 0x0a && codePoint != 0x0d && (codePoint in 0x00..0x1f || codePoint in 0x7f..0x9f)) || codePoint == 0xfffd) {
        return -1
      }
      // Always 1 here, since a one-byte code point is below 0x80.
      charCount += if (codePoint < 0x10000) 1 else 2
      position++
      continue
    }

    // Arithmetic shift of the signed byte: 0xC3 is -61, and -61 shr 5 is -2, which matches a
    // 110xxxxx lead byte.
    if (b0 shr 5 == -2) {
      // 2-byte UTF-8 sequence: 110xxxxx.
      if (size <= position + 1) {
        // A sequence cut off by the end of the array counts as malformed unless it is the
        // requested code point.
        if (codePointCount == index) return charCount
        return -1
      }

      val b1 = this[position + 1].toInt()
      if (b1 and 0xc0 != 0x80) {
        if (codePointCount == index) return charCount
        return -1
      }

      // Example: bytes 0xC3 0xA9 give 0xE9 here.
      val codePoint = b1 xor
        0x00000f80 xor
        (b0 shl 6)
      // Values below 0x80 are overlong two-byte encodings and are rejected.
      if (codePoint < 0x000080) {
        if (codePointCount == index) return charCount
        return -1
      }

      if (codePointCount == index) return charCount
      codePointCount++
      if ((codePoint != 0x0a && codePoint != 0x0d && (codePoint in 0x00..0x1f || codePoint in 0x7f..0x9f)) || codePoint == 0xfffd) {
        return -1
      }
      charCount += if (codePoint < 0x10000) 1 else 2
      position += 2
      continue
    }

    if (b0 shr 4 == -2) {
      // 3-byte UTF-8 sequence: 1110xxxx.
      if (size <= position + 2) {
        if (codePointCount == index) return charCount
        return -1
      }

      val b1 = this[position + 1].toInt()
      if (b1 and 0xc0 != 0x80) {
        if (codePointCount == index) return charCount
        return -1
      }

      val b2 = this[position + 2].toInt()
      if (b2 and 0xc0 != 0x80) {
        if (codePointCount == index) return charCount
        return -1
      }

      val codePoint = b2 xor
        0xfffe1f80.toInt() xor
        (b1 shl 6) xor
        (b0 shl 12)
      // Below 0x800 is overlong for three bytes.
      if (codePoint < 0x000800) {
        if (codePointCount == index) return charCount
        return -1
      }
      // Reject UTF-16 surrogates.
      if (codePoint in 0xd800..0xdfff) {
        if (codePointCount == index) return charCount
        return -1
      }

      if (codePointCount == index) return charCount
      codePointCount++
      if ((codePoint != 0x0a && codePoint != 0x0d && (codePoint in 0x00..0x1f || codePoint in 0x7f..0x9f)) || codePoint == 0xfffd) {
        return -1
      }
      charCount += if (codePoint < 0x10000) 1 else 2
      position += 3
      continue
    }

    if (b0 shr 3 == -2) {
      // 4-byte UTF-8 sequence: 11110xxx.
      if (size <= position + 3) {
        if (codePointCount == index) return charCount
        return -1
      }

      val b1 = this[position + 1].toInt()
      if (b1 and 0xc0 != 0x80) {
        if (codePointCount == index) return charCount
        return -1
      }

      val b2 = this[position + 2].toInt()
      if (b2 and 0xc0 != 0x80) {
        if (codePointCount == index) return charCount
        return -1
      }

      val b3 = this[position + 3].toInt()
      if (b3 and 0xc0 != 0x80) {
        if (codePointCount == index) return charCount
        return -1
      }

      val codePoint = b3 xor
        0x381f80 xor
        (b2 shl 6) xor
        (b1 shl 12) xor
        (b0 shl 18)
      // Four-byte values are rejected above 0x10FFFF, in the surrogate range, or below 0x10000 as
      // overlong.
      if (codePoint > 0x10ffff) {
        if (codePointCount == index) return charCount
        return -1
      }
      // Reject UTF-16 surrogates.
      if (codePoint in 0xd800..0xdfff) {
        if (codePointCount == index) return charCount
        return -1
      }
      if (codePoint < 0x010000) {
        if (codePointCount == index) return charCount
        return -1
      }

      if (codePointCount == index) return charCount
      codePointCount++
      if ((codePoint != 0x0a && codePoint != 0x0d && (codePoint in 0x00..0x1f || codePoint in 0x7f..0x9f)) || codePoint == 0xfffd) {
        return -1
      }
      charCount += if (codePoint < 0x10000) 1 else 2

      position += 4
      continue
    }

    // Reached for a byte that matches no lead pattern, such as a lone 10xxxxxx continuation byte
    // or any byte from 0xF8 up.
    if (codePointCount == index) return charCount
    return -1
  }

  // Every byte was valid and `index` was never reached, so this is the full UTF-16 length; a
  // negative `index` never matches and ends either here or at -1.
  return charCount
}

/**
 * Accepts upper and lower case; any other char throws instead of returning a sentinel.
 */
internal val Char.hexDigitValue: Int
  get() {
    return when (this) {
      in '0'..'9' -> this - '0'
      in 'a'..'f' -> this - 'a' + 10
      in 'A'..'F' -> this - 'A' + 10
      else -> throw IllegalArgumentException("Unexpected hex digit: $this")
    }
  }

/**
 * Appends `byteCount` bytes of the backing `data`, starting at `offset`, to the end of `buffer`.
 */
internal fun ByteString.writeBytes(buffer: Buffer, offset: Int, byteCount: Int) {
  buffer.write(data, offset, byteCount)
}
