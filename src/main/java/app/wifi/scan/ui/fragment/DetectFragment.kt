/*
 * An empty fragment: it creates no view and adds no behavior.
 */
package app.wifi.scan.ui.fragment

import androidx.fragment.app.Fragment

class DetectFragment : Fragment()
