/*
 * Adapts a plain function to a LiveData Observer, forwarding each value.
 */
package com.ixvotix.app.ui

import androidx.lifecycle.Observer

internal data class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
