/*
 * Keeps events in an in-memory list; the named helpers fix each event's name and property keys.
 */
package com.elnetec.core.services.analytics

import com.elnetec.core.common.tracking.TrackingContext

/** Records the app's analytics events, in order: each a name and its properties. */
class AppTracker {

    data class Event(val name: String, val properties: Map<String, Any?> = emptyMap())

    /**
     * Grows by one entry per track call and is never trimmed here.
     */
    val events = mutableListOf<Event>()

    fun track(name: String, vararg properties: Pair<String, Any?>) {
        /**
         * Duplicate keys keep the last value, as toMap does: track("x", "a" to 1, "a" to 2)
         * records a = 2.
         */
        events += Event(name, properties.toMap())
    }

    fun trackRemindLater() = track("rating_remind_later")

    fun trackNever() = track("rating_never")

    fun trackFeedbackRequested() = track("rating_feedback_requested")

    fun trackStoreReview() = track("rating_store_review")

    fun trackJumpBackTime(seconds: Int) = track("jump_back_time", "seconds" to seconds)

    fun trackJumpForwardTime(seconds: Int) = track("jump_forward_time", "seconds" to seconds)

    /** A product was opened from a list (context: which list, under which search query). */
    fun trackListClick(productId: String, context: TrackingContext) =
        track("list_click", "product_id" to productId, "source" to context.source, "query" to context.query)

    fun trackProductOpened(productId: String, name: String) =
        track("product_opened", "product_id" to productId, "name" to name)
}
