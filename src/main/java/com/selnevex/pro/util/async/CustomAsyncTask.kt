/*
 * Runs doInBackground on a shared cached pool of daemon threads and posts the result through a
 * main-thread Handler. The volatile isCancelled is checked before posting and again on the main
 * thread, so a cancel that comes before delivery suppresses onPostExecute.
 */
package com.selnevex.pro.util.async

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * AsyncTask-like runner: onPreExecute on the caller's thread, doInBackground on a worker thread,
 * onPostExecute on the main thread unless the task was cancelled.
 */
abstract class CustomAsyncTask<P, G, R> {
    @Volatile
    var isCancelled = false
        private set
    private var future: Future<*>? = null

    protected open fun onPreExecute() {}

    protected abstract fun doInBackground(vararg params: P?): R?

    protected open fun onPostExecute(result: R?) {}

    fun execute(vararg params: P?): CustomAsyncTask<P, G, R> {
        onPreExecute()
        future = EXECUTOR.submit {
            val result = try {
                doInBackground(*params)
            } catch (t: Throwable) {
                // An exception from doInBackground is rethrown on the main thread, wrapped in
                // RuntimeException, as an uncaught exception. onPostExecute is not called. Nothing
                // is thrown if the task was cancelled.
                if (!isCancelled) MAIN.post { throw RuntimeException(t) }
                return@submit
            }
            // The second check covers a cancel that arrives after the post but before the main
            // thread runs it.
            if (!isCancelled) MAIN.post { if (!isCancelled) onPostExecute(result) }
        }
        return this
    }

    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // The flag is set first, so pending delivery is dropped even if the future has already
        // finished. The method returns false if execute was never called.
        isCancelled = true
        return future?.cancel(mayInterruptIfRunning) ?: false
    }

    companion object {
        private val MAIN = Handler(Looper.getMainLooper())
        /**
         * A cached pool adds a thread whenever every existing thread is busy.
         */
        private val EXECUTOR: ExecutorService = Executors.newCachedThreadPool { r ->
            Thread(r, "CustomAsyncTask").apply { isDaemon = true }
        }
    }
}
