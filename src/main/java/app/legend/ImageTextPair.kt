/*
 * Immutable holder pairing an image key with text, shaped like ImageKeyTextPair.
 */
package app.legend

class ImageTextPair(val imageKey: String, val text: String)
