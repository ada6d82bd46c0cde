/*
 * Shows the terms and privacy agreement and holds the user until they press the agree button,
 * which records acceptance in cachePrefs and dismisses the dialog. The header and regulations
 * texts are HTML turned into spans, joined, and shown in a scrollable custom view with tappable
 * links.
 */
package com.elnetec.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.elnetec.App
import com.elnetec.AppFlavor
import com.elnetec.ViewIds
import com.elnetec.b2b.R
import com.elnetec.storage.prefs.AppSettings
import com.elnetec.domain.core.lifecycle.fragment.subscribeUntilDestroy
import com.elnetec.domain.feature.regulations.provider.RegulationsAgreementProvider
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.i.a.g.base.BaseDialogFragment
import com.elnetec.util.ext.dialogContext
import com.elnetec.util.ext.htmlToSpanned
import com.jakewharton.rxbinding3.view.clicks
import javax.inject.Inject

class TosAndPpAgreementDialog : BaseDialogFragment<DialogComponent>() {

    @Inject
    lateinit var regulationsAgreementProvider: RegulationsAgreementProvider

    @Inject
    lateinit var cachePrefs: AppSettings

    @Inject
    lateinit var appFlavor: AppFlavor

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        App.component.inject(this)
        val dialogHeaderText = getString(R.string.auth_register_tos_and_pp_dialog_header_html).htmlToSpanned()
        // TextUtils.concat keeps the spans of each part, so formatting and links from both HTML
        // texts survive; the blank line separates the header from the regulations.
        val agreementHtml: CharSequence = TextUtils.concat(
            dialogHeaderText,
            "\n\n",
            regulationsAgreementProvider.getRegulationsText().htmlToSpanned()
        )
        val contentView = View.inflate(context, R.layout.dialog_anon_user_tos_and_pp_agreement, null)

        contentView.findViewById<TextView>(ViewIds.agreementText).apply {
            text = agreementHtml
        }

        contentView.findViewById<TextView>(ViewIds.agreementText).apply {
            // Without LinkMovementMethod the link spans are drawn but do not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        val button = contentView.findViewById<Button>(ViewIds.agreeButton)
        // Each click on the agree button saves acceptance and closes the dialog.
        subscribeUntilDestroy(button.clicks(), { saveAgreementAndDismiss() })

        return MaterialDialog(dialogContext()).apply {
            customView(view = contentView, scrollable = true)
            // Cancellation is turned off on both the dialog and the fragment, since the
            // DialogFragment reapplies its own flag; this leaves the agree button as the only way
            // out.
            cancelable(false)
            this@TosAndPpAgreementDialog.setCancelable(false)
        }

    }

    private fun saveAgreementAndDismiss() {
        // Acceptance is stored before dismissal; nothing else in this dialog sets the flag.
        cachePrefs.regulationsAccepted = true
        dismiss()
    }

    companion object {

        val TAG = TosAndPpAgreementDialog::class.java.simpleName
    }
}
