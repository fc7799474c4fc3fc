/*
 * Immutable holder pairing an image key with a text string.
 */
package app.legend

class ImageKeyTextPair(val imageKey: String, val text: String)
