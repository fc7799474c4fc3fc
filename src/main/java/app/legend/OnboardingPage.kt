package app.legend

/**
 * One page of the tutorial: title and message are R.string ids, image and background R.drawable
 * ids.
 */
data class OnboardingPage(val titleRes: Int, val messageRes: Int, val imageRes: Int, val backgroundRes: Int)
