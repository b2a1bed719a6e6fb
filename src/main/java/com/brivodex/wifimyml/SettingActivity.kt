/*
 * Inherits everything from BaseActivity and adds no screen content of its own.
 */
package com.brivodex.wifimyml

import app.wifi.scan.base.BaseActivity

class SettingActivity : BaseActivity()
