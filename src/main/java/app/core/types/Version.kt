/*
 * Holds a major.minor.patch version packed into one Int, one byte per component, so equality,
 * hashing and ordering all use that packed code.
 */
package app.core.types

class Version(private val major: Int, private val minor: Int, private val patch: Int) :
    Comparable<Version> {

    companion object {
        val CURRENT: Version = VersionHolder.currentVersion()
    }

    private val packedCode = packVersion(major, minor, patch)

    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // For example, 1.9.23 packs to 65536 + 2304 + 23 = 67863.
        return major shl 16 or (minor shl 8) or patch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val compared = other as? Version ?: return false
        return this.packedCode == compared.packedCode
    }

    /**
     * Packed codes lie within 0..16777215, so this subtraction cannot overflow.
     */
    override fun compareTo(other: Version) = packedCode - other.packedCode

    override fun hashCode(): Int {
        return packedCode
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

}
