package com.elnetec.core.common.config.flags

import android.content.pm.ApplicationInfo
import com.elnetec.App

/** Build-wide switches. */
object FeatureFlags {

    /** True for a debuggable build of the app. */
    fun isDebug(): Boolean = App.component.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
