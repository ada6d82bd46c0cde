package com.elnetec.data.memory.entity.enums

/** Kind of a product pack (PackFragment's args). */
enum class PackType { SERIES, COLLECTION }
