/*
 * Wraps android.util.Log so that messages and exception stack traces are written only in debug
 * builds; in release builds every call does nothing.
 */
package com.tallania.lammamobile.utils

import android.util.Log
import com.tallania.lammamobile.BuildConfig

class Logger {
    companion object {
        fun logException(throwable: Throwable?) {
            if (BuildConfig.DEBUG) {
                Log.e("Exception", throwable?.message)
                throwable?.printStackTrace()
            }
        }

        fun logInfo(tag: String, message: String?) {
            if (BuildConfig.DEBUG) Log.i(tag, message)
        }

        fun logDebug(tag: String, message: String?) {
            if (BuildConfig.DEBUG) Log.d(tag, message)
        }
    }
}
