/*
 * Supplies the fixed version 1.9.23 that Version.CURRENT reads.
 */
package app.core.types

object VersionHolder {
    fun currentVersion() = Version(major = 1, minor = 9, patch = 23)
}
