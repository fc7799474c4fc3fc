/*
 * Immutable holder pairing an image name with a title.
 */
package app.legend

class ImageTitlePair(val imageName: String, val title: String)
