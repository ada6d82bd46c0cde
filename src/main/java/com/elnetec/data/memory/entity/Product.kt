package com.elnetec.data.memory.entity

import com.elnetec.data.memory.entity.enums.ProductType

/** A product of the catalogue as the lists show it; releaseDate is in epoch milliseconds. */
data class Product(
    val id: String,
    val name: String,
    val type: ProductType,
    val author: String = "",
    val rating: Float = 0f,
    val releaseDate: Long = 0L,
    val imgUrl: String? = null
)
