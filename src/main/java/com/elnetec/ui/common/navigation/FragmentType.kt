/*
 * The screens that can be opened, each with the toolbar style it needs.
 */
package com.elnetec.ui.common.navigation

import com.elnetec.ui.common.navigation.ToolbarType.FLOATING
import com.elnetec.ui.common.navigation.ToolbarType.STATIC

/** STATIC: the toolbar sits above the screen; FLOATING: the screen runs under a clear toolbar. */
enum class ToolbarType { STATIC, FLOATING }

/** One value per screen that RouterImpl.buildFragment builds, with the toolbar it is shown with. */
enum class FragmentType(val toolbarType: ToolbarType) {
    SETTINGS_ROOT(STATIC),
    ACTIVATE_SUBSCRIPTION(STATIC),
    WEB_BROWSER(STATIC),
    CHOOSE_STORAGE(STATIC),
    INBOX(STATIC),
    CATEGORIES(STATIC),
    /**
     * HOME, PRE_AUTH_P4 and RECOMMEND_AFTER run under a clear toolbar; every other screen sits
     * below the toolbar.
     */
    HOME(FLOATING),
    SCREEN_CATALOG(STATIC),
    LOGIN(STATIC),
    REGISTER(STATIC),
    PRE_AUTH_P4(FLOATING),
    SEARCH(STATIC),
    YOURS(STATIC),
    CHANGE_PASS(STATIC),
    FORGOT_PASS(STATIC),
    CLEAR_DOWNLOADED(STATIC),
    RECOMMEND_AFTER(FLOATING)
}
