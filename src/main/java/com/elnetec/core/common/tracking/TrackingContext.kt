package com.elnetec.core.common.tracking

/** Where a list click happened: the list's source and, in search mode, the query. */
data class TrackingContext(val source: String, val query: String? = null)
