/*
 * Lets the home page be named HomeFragment while its code stays in FeatureWifiFragment.
 */
package app.wifi.scan.ui.fragment

typealias HomeFragment = app.wifi.scan.fragment.FeatureWifiFragment
