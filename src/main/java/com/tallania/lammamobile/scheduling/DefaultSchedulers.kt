/*
 * Implements SchedulerProvider with RxJava's own schedulers. Code written against the interface
 * gets background I/O threads and main-thread delivery from this class.
 */
package com.tallania.lammamobile.scheduling

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Work on RxJava's I/O pool, results on the Android main thread.
 */
class DefaultSchedulers : SchedulerProvider {
    override fun io(): Scheduler = Schedulers.io()

    override fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
