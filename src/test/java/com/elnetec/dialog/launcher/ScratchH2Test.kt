package com.elnetec.dialog.launcher

import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.elnetec.App
import com.elnetec.nolicense.NoLicenseBottomSheet
import com.elnetec.ui.common.base.fragment.ArgsFragment
import com.elnetec.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScratchH2Test {
    @Test
    fun t() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        App.component.dialogNavigator.showAudiobookFlagDialog("a1", true)
        shadowOf(Looper.getMainLooper()).idle()
        val d = act.supportFragmentManager.findFragmentByTag(NoLicenseBottomSheet.TAG) as DialogFragment?
        println("H2DBG d=$d dialog=${d?.dialog} showing=${d?.dialog?.isShowing} args=${(d as? ArgsFragment<*>)?.parseArgs()} frags=${act.supportFragmentManager.fragments}")
    }
}
