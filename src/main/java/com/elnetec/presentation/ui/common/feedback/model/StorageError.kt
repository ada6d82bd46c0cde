/*
 * Storage failures, each tied to the string resource of its toast message.
 */
package com.elnetec.presentation.ui.common.feedback.model

import androidx.annotation.StringRes
import com.elnetec.b2b.R

/** Why a storage change failed; the message is shown as a toast. */
enum class StorageError(@StringRes val contentResId: Int) {
    INSUFFICIENT_MEMORY(R.string.storage_error_insufficient_memory)
}
