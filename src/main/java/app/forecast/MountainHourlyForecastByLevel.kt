/*
 * Plain value holder for one altitude level of a mountain forecast day, with its label, image
 * name, texts, readings and warning icon names.
 */
package app.forecast

data class MountainHourlyForecastByLevel(
  val level: String,
  val image: String,
  val description: String?,
  val avalanche: String?,
  val avalancheIndex: String?,
  val visibility: String?,
  val cold: String?,
  val thunderstorms: String?,
  val zeroLevel: String,
  val snowLevel: String,
  val snowHeight: String?,
  val wind: String,
  val windChill: String?,
  val temperature: String?,
  val warnings: List<String>
)
