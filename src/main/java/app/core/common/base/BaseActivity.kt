package app.core.common.base

/**
 * The splash screen's base is the same activity base as the main screen's.
 */
typealias BaseActivity = app.wifi.scan.base.BaseActivity
