/*
 * Gives Rx code its io and main-thread schedulers through one injectable object instead of static
 * calls.
 */
package com.elnetec.core.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The schedulers Rx work runs on: io for background work, main for the UI. */
class SchedulersProvider {
    fun io(): Scheduler = Schedulers.io()
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
