/*
 * Unit conversion, background work on a shared pool, and an image setter for RemoteViews.
 */
package com.elnetec.util.ext

import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import java.util.concurrent.Executors

/**
 * toInt drops the fraction: 10 dp at density 2.75 gives 27.5, then 27.
 */
fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

/**
 * A cached pool shared by every runAsync call: it makes threads as needed and reuses idle ones.
 */
private val backgroundExecutor = Executors.newCachedThreadPool()

/** Runs the block on a background thread. */
fun runAsync(block: () -> Unit) = backgroundExecutor.execute(block)

/** Hosts inflate the app's vector drawables themselves from API 21 (the app's minimum) on. */
@Suppress("UNUSED_PARAMETER")
fun RemoteViews.setImageViewVector(context: Context, @IdRes viewId: Int, @DrawableRes drawableRes: Int) =
    setImageViewResource(viewId, drawableRes)
