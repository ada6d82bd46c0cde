package com.elnetec.ui.main.screen.list.options

/** The layout a product dialog was opened from. */
enum class ListLayout { LIST, GRID }
