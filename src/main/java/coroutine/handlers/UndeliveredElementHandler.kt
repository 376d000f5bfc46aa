@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package coroutine.handlers

import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.UndeliveredElementException as Q_2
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
        // Passing null means any throw from the handler is wrapped in a new Q_2 for
        // handleCoroutineException; a handler that returns normally sends nothing.
        // Seen as Throwable?: the compiler loses an internal library type across ?.let.
        (callUndeliveredCatching(handler, value, null) as Throwable?)?.let { undeliveredException ->
            handleCoroutineException(context, undeliveredException)
        }
    }

    @JvmStatic
    fun callUndeliveredCatching(
        handler: (Any?) -> Unit,
        value: Any?,
        undeliveredException: Q_2? = null
    ): Q_2? {
        try {
            handler(value)
        } catch (t: Throwable) {
            return when {
                // A fresh Q_2 is built when none exists or when the existing one already wraps
                // this throwable; otherwise t is added as suppressed so earlier failures are kept.
                undeliveredException == null || undeliveredException.cause === t -> Q_2(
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
