package info

import androidx.fragment.app.Fragment

class InfoFragment : Fragment() {
    companion object {
        fun newInstance(title: String, text: String) = InfoFragment()
    }
}
