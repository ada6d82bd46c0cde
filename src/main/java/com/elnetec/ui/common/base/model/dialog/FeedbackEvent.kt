/*
 * Toast messages for feedback results, each holding its string resource.
 */
package com.elnetec.ui.common.base.model.dialog

import androidx.annotation.StringRes
import com.elnetec.b2b.R

/** A short message shown to the user as a toast, e.g. after feedback was sent. */
enum class FeedbackEvent(@StringRes val contentResId: Int) {
    THANKS_FOR_FEEDBACK(R.string.feedback_thanks),
    UNKNOWN_ERROR(R.string.feedback_unknown_error)
}
