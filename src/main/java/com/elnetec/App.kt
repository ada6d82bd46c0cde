/*
 * Builds the app's single AppComponent in onCreate and exposes it statically; reading it before
 * onCreate has run throws.
 */
package com.elnetec

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        component = AppComponent(this)
        component.onAppStart()
    }

    companion object {
        lateinit var component: AppComponent

        fun appComponent(): AppComponent = component

        fun component(): AppComponent = component
    }
}
