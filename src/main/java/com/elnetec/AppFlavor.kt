package com.elnetec

import com.elnetec.presentation.screen.main.MenuSection
import com.elnetec.presentation.screen.main.categories.CategoriesFragment.CategoriesArgs
import com.elnetec.ui.common.navigation.FragmentType

/** What this build of the app offers: its menu sections and optional features. */
class AppFlavor(val isShelfEnabled: Boolean = true, private val shareEnabled: Boolean = true,
    private val remoteConfigEnabled: Boolean = true, private val ratingsEnabled: Boolean = true) {

    /** Whether product lists show ratings (and reviews). */
    fun isRatingsAndReviewsEnabled() = ratingsEnabled

    /** Whether this build lets the user share titles with others. */
    fun isShareEnabled() = shareEnabled

    /** Whether this build reads its flags from Firebase Remote Config (else the defaults stay). */
    fun isRemoteConfigEnabled() = remoteConfigEnabled

    /** The main menu in order; the first section is the app's first screen. */
    val menuSections = listOf(
        MenuSection(FragmentType.HOME),
        MenuSection(FragmentType.CATEGORIES, CategoriesArgs(null, null)),
        MenuSection(FragmentType.YOURS),
        MenuSection(FragmentType.INBOX)
    )
}
