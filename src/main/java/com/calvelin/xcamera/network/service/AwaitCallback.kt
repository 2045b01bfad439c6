/*
 * Bridges a Retrofit callback to a suspended coroutine, resuming the held continuation once with
 * either the response body or an exception.
 */
package com.calvelin.xcamera.network.service

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AwaitCallback(private val continuation: Continuation<Any>) : Callback<Any> {
    override fun onFailure(call: Call<Any>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val body = response.body()
        // Retrofit returns a null body for non-2xx replies as well as empty ones, so both resume
        // with the exception.
        if (body != null) continuation.resume(body)
        else continuation.resumeWithException(RuntimeException("response body is null"))
    }

}
