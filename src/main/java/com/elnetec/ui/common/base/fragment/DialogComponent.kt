/*
 * Parcelable empty args, one type under two names.
 */
package com.elnetec.ui.common.base.fragment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Empty args of a screen or dialog that takes none. */
@Parcelize
class DialogComponent : Parcelable {
    /**
     * A fixed text in place of the default class name and hash, so PlainScreenFragment shows the
     * same label every time.
     */
    override fun toString() = "DialogComponent()"
}

/** The same empty args under the name the dialog dispatcher uses. */
typealias EmptyArgs = DialogComponent
