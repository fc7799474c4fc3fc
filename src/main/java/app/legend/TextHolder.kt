/*
 * Wraps a single read-only text string.
 */
package app.legend

class TextHolder(val text: String)
