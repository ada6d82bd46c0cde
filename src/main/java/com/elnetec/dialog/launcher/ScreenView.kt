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
     * screenTitle and imgUrl default to null, so a caller may give either, both or neither.
     */
    fun openProductList(productIds: List<String>, screenTitle: String? = null, imgUrl: String? = null)

    fun showCategory(category: com.elnetec.data.memory.entity.Category?)

    fun showScreen(section: MenuSection)

    fun openScreenCatalog(args: ScreenCatalogFragment.CatalogArgs)

    fun openPlayer(productId: String)

    fun openLogin(args: LoginFragment.LoginArgs)

    fun openRegister(args: RegisterFragment.RegisterArgs)

    /**
     * Without an explicit mode the floating toolbar is used.
     */
    fun openSettings(toolbarType: ToolbarType = ToolbarType.FLOATING)

    fun showPack(packId: String, packType: PackType, title: String)

    fun openWebBrowser(url: String)

    fun openAudiobook(audiobookId: String)

    /** Opens the clicked product's details; productIds is the list it was clicked in, in order. */
    fun openConsumableDetails(productIds: List<String>, productId: String)

    fun openLinkedProducts(linkProductList: String, title: String)

    fun showSearch(initialQuery: String? = null)

    fun openSettingsHome()

    fun openSettingsSection()

    fun showFragment(type: FragmentType, args: Parcelable)

    fun openFavorites()

    fun openRecommendations(args: RecommendationsFragment.RecommendationsArgs)

    /**
     * Only offerId and categoryOptions may be null; every other value is required.
     */
    fun openCategory(categoryId: String, categoryName: String, offerId: String?, isEntryPoint: Boolean, categoryOptions: CategoryOptions?)

    fun openLibrary()

    fun openSubscriptions()

    fun openBookDetail(errorTitle: String?)

    fun openShelf()

    fun openMain()
}
