/*
 * Re-exports view ids from the generated R class of com.elnetec.b2b, so code can reach them
 * through one object.
 */
package com.elnetec

import com.elnetec.b2b.R

/** Ids of views that the dialogs and lists look up in their layouts. */
object ViewIds {
    val automaticallySwitch = R.id.automaticallySwitch
    val seekBar = R.id.seekBar
    val seekBarRoot = R.id.seekBarRoot
    val seekBarValueText = R.id.seekBarValueText
    val agreementText = R.id.agreementText
    val agreeButton = R.id.agreeButton
    val emptyViewRoot = R.id.emptyViewRoot
}
