package app.sea

import androidx.fragment.app.Fragment

class SeaFragment : Fragment() {
    companion object {
        fun newInstance(deeplink: String?) = SeaFragment()
    }
}
