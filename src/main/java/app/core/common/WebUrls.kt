/*
 * Gives the file URLs of the user agreement and privacy pages, which WebviewActivity loads.
 */
package app.core.common

/**
 * The agreement pages ship in the app's assets.
 */
object WebUrls {
    @JvmStatic
    fun privacy() = "file:///android_asset/privacy.html"

    @JvmStatic
    fun userAgreement() = "file:///android_asset/user_agreement.html"
}
