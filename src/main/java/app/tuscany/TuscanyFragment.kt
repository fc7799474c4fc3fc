package app.tuscany

import androidx.fragment.app.Fragment

class TuscanyFragment : Fragment() {
    companion object {
        fun newInstance() = TuscanyFragment()
    }
}
