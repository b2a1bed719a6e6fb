/*
 * Holds one scan result's name and level for display in the home list.
 */
package com.useful.featurewifi.bean

/**
 * One nearby network: its name and its signal level in dBm. toString is the list's row text.
 */
data class WiFiBean(val name: String, val level: Int) {
    override fun toString() = "$name    $level dBm"
}
