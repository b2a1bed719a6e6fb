/*
 * Keeps the running application in a static field from onCreate onward, so helpers can reach a
 * context without one being passed in. Before that point, currentApplication returns null and
 * appContext throws on its !!.
 */
package com.brivodex.wifimyml

import android.app.Application
import android.content.Context

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        current = this
    }

    companion object {
        private var current: AppApplication? = null

        @JvmStatic
        fun currentApplication(): AppApplication? = current

        @JvmStatic
        fun appContext(): Context = current!!.applicationContext
    }
}
