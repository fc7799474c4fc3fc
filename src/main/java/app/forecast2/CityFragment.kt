package app.forecast2

import androidx.fragment.app.Fragment
import app.forecast.CityForecast
import app.forecast.WeatherReport

class CityFragment : Fragment() {
    companion object {
        fun newInstance(name: String, url: String, cachedData: CityForecast?, report: WeatherReport?): Fragment = CityFragment()
    }
}
