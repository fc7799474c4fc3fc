/*
 * Pairs an optional sample name with an optional list of integer values.
 */
package app.forecast

class ModelSample(
  val name: String?,
  val values: List<Int>?
)
