/*
 * Names the four legends that LegendaFragment can show.
 */
package ui.legenda

enum class LegendaType {
    SHORT_TERM, LONG_TERM, SEA, MOUNTAIN
}
