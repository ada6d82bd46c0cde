/*
 * Every call SettingsPresenter makes on the screen: it fills summaries, enables items by login
 * state, shows the offline mode state, and adds or removes the auth category.
 */
package com.elnetec.settings.ui

import com.elnetec.data.prefs.options.HeadphonesButtonAction
import com.elnetec.data.prefs.options.WaitForWifiOption
import com.hannesdorfmann.mosby3.mvp.MvpView

/** The settings screen as its presenter sees it. */
interface SettingsView : MvpView {
    fun showOfflineModeDisabled()
    /**
     * timeInS is the number of seconds left, always above zero.
     */
    fun showOfflineModeActiveHint(timeInS: Int)
    fun showOfflineModeInactiveHint()
    fun setShakeToResetSnoozeEnabled(enabled: Boolean)
    fun setVolumeBoostEnabled(enabled: Boolean)
    fun setJumpBackTime(timeInS: Int)
    fun showJumpForwardTime(timeInS: Int)
    /** -1 means automatic. */
    fun setAutoRewindTime(timeInS: Int)
    fun showHeadphonesButtonDoubleClickAction(headphonesButtonDoubleClickAction: HeadphonesButtonAction)
    fun setDrmEnabled(enabled: Boolean)
    fun showDownloadWaitForWifi(waitForWifi: WaitForWifiOption)
    fun setLogoutEnabled(enabled: Boolean)
    /**
     * Receives empty text when no user is logged in.
     */
    fun setLogoutSummary(summary: String)
    fun setMultipleAccountsEnabled(enabled: Boolean)
    fun setRegisterEnabled(enabled: Boolean)
    /**
     * True when the logged-in user has an email; the title then offers to change the email rather
     * than add one.
     */
    fun setAddOrChangeEmailTitle(hasEmail: Boolean)
    fun setAddOrChangeEmailEnabled(enabled: Boolean)
    fun setChangePasswordEnabled(enabled: Boolean)
    fun setClearDownloadedSummary(summary: String)
    /**
     * One of the two is called on every resume, so each may repeat the state the screen already
     * has.
     */
    fun removeAuthCategory()
    fun addAuthCategory()
    fun setVersionSummary(summary: String)
    fun setSupportSummary(summary: String)
}
