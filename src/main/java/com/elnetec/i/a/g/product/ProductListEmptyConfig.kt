package com.elnetec.i.a.g.product

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elnetec.b2b.R

/** What a product list's empty view shows. */
class ProductListEmptyConfig(
    @StringRes val textRes: Int = R.string.product_list_empty,
    @DrawableRes val iconRes: Int = R.drawable.ic_product_list_empty
)
