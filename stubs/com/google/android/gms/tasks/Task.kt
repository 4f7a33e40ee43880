// Stand-in for the Play services task: a task that is already done, with its result.
package com.google.android.gms.tasks

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        listener.onSuccess(result)
        return this
    }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
