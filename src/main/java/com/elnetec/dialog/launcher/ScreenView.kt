package com.elnetec.dialog.launcher

import android.os.Parcelable
import com.elnetec.data.memory.entity.enums.PackType
import com.elnetec.domain.category.CategoryOptions
import com.elnetec.ui.common.navigation.FragmentType
import com.elnetec.ui.common.navigation.ToolbarType
import com.elnetec.ui.screen.auth.login.LoginFragment
import com.elnetec.ui.screen.auth.register.RegisterFragment
import com.elnetec.ui.screen.recommendations.RecommendationsFragment
import com.elnetec.ui.screen.catalog.ScreenCatalogFragment
import com.elnetec.presentation.screen.main.MenuSection

/**
 * Screen-level calls a presenter makes; the default values let callers leave optional values out.
 */
interface ScreenView {
    /**
     * from and to default to null, so a caller may give either bound, both or neither.
     */
    fun showCards(categories: List<String>, from: String? = null, to: String? = null)

    fun showCategory(category: com.elnetec.data.memory.entity.Category?)

    fun showScreen(section: MenuSection)

    fun showFilter(args: ScreenCatalogFragment.CatalogArgs)

    fun showMessage(message: String)

    fun showBanner(args: LoginFragment.LoginArgs)

    fun showDialog(args: RegisterFragment.RegisterArgs)

    /**
     * Without an explicit mode the floating toolbar is used.
     */
    fun showPreferredLanguages(mode: ToolbarType = ToolbarType.FLOATING)

    fun showPack(packId: String, packType: PackType, title: String)

    fun showLanguageChooser(from: String)

    fun showTitle(title: String)

    /** Opens the clicked product's details; productIds is the list it was clicked in, in order. */
    fun openConsumableDetails(productIds: List<String>, productId: String)

    fun showPair(title: String, subtitle: String)

    fun showSearch(initialQuery: String? = null)

    fun showLoading()

    fun hideLoading()

    fun showFragment(type: FragmentType, args: Parcelable)

    fun finishView()

    fun showSort(args: RecommendationsFragment.RecommendationsArgs)

    /**
     * Only args may be null; every other value is required.
     */
    fun showDetails(id: String, title: String, subtitle: String?, pair: Boolean, args: CategoryOptions?)

    fun hideSearch()

    fun showRetry()

    fun showError(error: String?)

    fun showEmpty()

    fun showProgress()
}
