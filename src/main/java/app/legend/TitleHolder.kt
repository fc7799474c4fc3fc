/*
 * Wraps a single read-only title string.
 */
package app.legend

class TitleHolder(val title: String)
