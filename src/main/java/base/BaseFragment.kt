package base

import androidx.fragment.app.Fragment

/** The base of the export screen; it adds nothing to Fragment. */
open class BaseFragment : Fragment()
