/*
 * Supplies the agreement text from a string resource.
 */
package com.elnetec.domain.feature.regulations.provider

import android.content.Context
import com.elnetec.b2b.R

/** The terms of service and privacy policy the user agrees to, as HTML. */
class RegulationsAgreementProvider(private val context: Context) {

    /**
     * The text is resolved on each call against the context's current configuration.
     */
    fun getRegulationsText(): String = context.getString(R.string.regulations_agreement_html)
}
