/*
 * A LinearLayout that creates one email EditText in code and exposes its trimmed text as email or
 * login. validityChanges emits a check of the current text at once, then one after each edit,
 * matched against Patterns.EMAIL_ADDRESS.
 */
package com.elnetec.presentation.screen.auth.common

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.Patterns
import android.widget.EditText
import android.widget.LinearLayout
import com.elnetec.b2b.R
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable

/** The email (login) field of the account screens and dialogs. */
class CredentialsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val emailInput = EditText(context).apply {
        // The fixed id lets the framework save and restore the field's text when the view is
        // recreated.
        id = R.id.emailInput
        setHint(R.string.credentials_email_hint)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    init {
        addView(emailInput, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Reading trims surrounding spaces; writing sets the text as given.
     */
    var email: String
        get() = emailInput.text.toString().trim()
        set(value) = emailInput.setText(value)

    /** The same field, where a screen asks for the login (the address the account is known by). */
    var login: String by this::email

    /** Whether the field holds a well-formed address: now, and after every change. */
    fun validityChanges(): Observable<Boolean> =
        emailInput.textChanges().map { Patterns.EMAIL_ADDRESS.matcher(it.trim()).matches() }
}
