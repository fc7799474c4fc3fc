package favorites

import androidx.fragment.app.Fragment

class FavoritesFragment : Fragment()
