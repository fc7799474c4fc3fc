/*
 * Immutable holder pairing a title with its body text.
 */
package app.legend

class TitleTextPair(val title: String, val text: String)
