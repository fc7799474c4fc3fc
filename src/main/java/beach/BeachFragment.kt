package beach

import androidx.fragment.app.Fragment

class BeachFragment : Fragment() {
    companion object {
        fun newInstance(deeplink: String?) = BeachFragment()
    }
}
