package com.elnetec.util.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import java.util.concurrent.Executors

fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

private val backgroundExecutor = Executors.newCachedThreadPool()

/** Runs the block on a background thread. */
fun runAsync(block: () -> Unit) {
    backgroundExecutor.execute(block)
}

/** Shows a vector drawable in an ImageView of the RemoteViews, drawn into a bitmap (the host may not inflate vectors). */
fun RemoteViews.setImageViewVector(context: Context, @IdRes viewId: Int, @DrawableRes drawableRes: Int) {
    val drawable = AppCompatResources.getDrawable(context, drawableRes) ?: return
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    drawable.draw(Canvas(bitmap))
    setImageViewBitmap(viewId, bitmap)
}
