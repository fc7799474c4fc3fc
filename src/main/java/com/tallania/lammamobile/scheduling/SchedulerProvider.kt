/*
 * io() is for background work and mainThread() is for delivering results; DefaultSchedulers maps
 * them to RxJava's schedulers.
 */
package com.tallania.lammamobile.scheduling

import io.reactivex.Scheduler

/**
 * The schedulers a subscription runs on, handed in so that callers need not name them.
 */
interface SchedulerProvider {
    fun io(): Scheduler

    fun mainThread(): Scheduler
}
