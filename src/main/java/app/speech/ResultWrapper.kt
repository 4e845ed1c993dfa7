/*
 * Wraps a Flutter method-channel Result so that success, error and notImplemented calls, made from
 * any thread, reach the wrapped result on the main looper's thread. Every call is posted, so
 * delivery happens later and never inside the caller's stack.
 */
package app.speech

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel.Result

class ResultWrapper internal constructor(result: Result) : Result {
    val delegate: Result
    private val mainHandler = Handler(Looper.getMainLooper())

    // Post result calls to the main thread.
    override fun success(result: Any?) {
        mainHandler.post(Runnable { delegate.success(result) })
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        mainHandler.post { delegate.error(errorCode, errorMessage, errorDetails) }
    }

    override fun notImplemented() {
        mainHandler.post { delegate.notImplemented() }
    }

    init {
        delegate = result
    }
}
