package com.elnetec.i.a.g.product

import com.elnetec.data.memory.entity.Product

/**
 * Basic product list model containing a list of products.
 */
open class ProductListModel(
        var products: MutableList<Product> = mutableListOf()
)
