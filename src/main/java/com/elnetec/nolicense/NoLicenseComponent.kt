/*
 * Gives the no-licence sheet its picture loader and builds its presenter from services shared
 * through the app component.
 */
package com.elnetec.nolicense

import com.elnetec.AppComponent

/** The no-licence sheet's part of the app graph. */
class NoLicenseComponent(private val app: AppComponent) {

    fun inject(sheet: NoLicenseBottomSheet) {
        sheet.picsLoader = app.picsLoader
    }

    fun noLicensePresenter() = NoLicensePresenter(app.context, app.backendApi, app.userManager,
        app.schedulersProvider, app.screenView, app.dialogNavigator)
}
