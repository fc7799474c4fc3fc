/*
 * Subclasses add their subscriptions to disposables. onCleared ends all of them with clear()
 * before running the framework's own cleanup in super.
 */
package com.tallania.lammamobile.scheduling

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A ViewModel whose subscriptions end with it.
 */
abstract class BaseViewModel : ViewModel() {

    protected val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
