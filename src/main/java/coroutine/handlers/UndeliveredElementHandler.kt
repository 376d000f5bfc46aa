@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package coroutine.handlers

import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlin.coroutines.CoroutineContext

object UndeliveredElementHandler {
    @JvmStatic
    fun undeliveredHandler(
        handler: (Any?) -> Unit,
        value: Any?,
        context: CoroutineContext
    ): (Throwable) -> Unit {
        // The returned lambda ignores the Throwable it receives; only value and context reach the
        // handler.
        return {
            reportUndelivered(handler, value, context)
        }
    }

    @JvmStatic
    fun reportUndelivered(
        handler: (element: Any?) -> Unit,
        value: Any?,
        context: CoroutineContext
    ) {
        // Passing null means any throw from the handler is wrapped in a new
        // UndeliveredElementException for handleCoroutineException; a handler that returns normally
        // sends nothing.
        // Seen as Throwable?: the compiler loses an internal library type across ?.let.
        (callUndeliveredCatching(handler, value, null) as Throwable?)?.let { undeliveredException ->
            handleCoroutineException(context, undeliveredException)
        }
    }

    @JvmStatic
    fun callUndeliveredCatching(
        handler: (Any?) -> Unit,
        value: Any?,
        undeliveredException: UndeliveredElementException? = null
    ): UndeliveredElementException? {
        try {
            handler(value)
        } catch (t: Throwable) {
            return when {
                // A fresh UndeliveredElementException is built when none exists or when the existing
                // one already wraps this throwable; otherwise t is added as suppressed so earlier
                // failures are kept.
                undeliveredException == null || undeliveredException.cause === t -> UndeliveredElementException(
                    "Exception in undelivered element handler for $value",
                    t
                )

                else -> {
                    undeliveredException.apply {
                        addSuppressed(t)
                    }
                }
            }
        }
        return undeliveredException
    }
}
