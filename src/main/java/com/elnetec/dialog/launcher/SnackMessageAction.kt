package com.elnetec.dialog.launcher

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import com.elnetec.ui.common.base.host.FragmentHost
import com.elnetec.ui.common.base.host.kind.SnackKind

class SnackMessageAction(
        private val snackKind: SnackKind,
        private val title: String?,
        private val action: (() -> Unit)?) : (FragmentHost) -> Unit {

    override fun invoke(fragmentHost: FragmentHost) {
        val messageStr = fragmentHost.activity.getString(snackKind.contentResId)
        val message: CharSequence = if (snackKind.usesTitle && title != null) {
            val msg = String.format(messageStr, title)
            // the title part of the message is shown in bold
            SpannableString(msg).apply {
                // Bold covers the first occurrence of title: "Removed Book" with title "Book" spans
                // 8 to 12.
                setSpan(StyleSpan(Typeface.BOLD), msg.indexOf(title), msg.indexOf(title) + title.length, 0)
            }
        } else {
            // The raw resource string is shown unformatted when no title is used.
            messageStr
        }
        // Null when snackKind has no actionResId.
        val snackActionText = snackKind.actionResId?.let { fragmentHost.activity.getString(it) }
        fragmentHost.showSnackbar(message, snackActionText, action)
    }
}
