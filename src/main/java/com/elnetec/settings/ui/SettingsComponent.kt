/*
 * Builds the settings screen's presenter from the shared AppComponent graph.
 */
package com.elnetec.settings.ui

import com.elnetec.AppComponent

/** The settings screen's part of the app graph. */
class SettingsComponent(private val app: AppComponent) {

    /** The fragment has no injected fields of its own; its collaborators reach it through the presenter. */
    fun inject(fragment: SettingsFragment) {}

    /**
     * Each call makes a new presenter, and every collaborator comes from the app graph.
     */
    fun presenter(): SettingsPresenter = SettingsPresenter(app.context, app.appPreferences, app.userManager,
            app.storagesManager, app.dialogNavigator, app.screenView, app.schedulersProvider)
}
