/*
 * Orders cities alphabetically by title, with a null city or title first.
 */
package app.ui.search

import app.forecast.City

class CityNameComparator : Comparator<City> {
    override fun compare(o1: City?, o2: City?): Int {
        return compareValues(o1?.title, o2?.title)
    }
}
