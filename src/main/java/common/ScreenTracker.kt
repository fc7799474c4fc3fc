/*
 * A single-method interface; each implementation decides where the screen names go.
 */
package common

/**
 * Receives the name of each screen the user opens.
 */
interface ScreenTracker {
    fun trackScreen(screen: String)
}
