package com.elnetec.domain.model.sort

import com.elnetec.data.memory.entity.enums.SortType

/** The sort types a list offers in its sort menu. */
class SortOptions(val availableSortTypes: List<SortType>)
