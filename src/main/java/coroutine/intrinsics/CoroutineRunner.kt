@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object CoroutineRunner {

    /**
     * Starts [block] in a new coroutine.
     * The [receiver] is passed as an argument to [block].
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun startCoroutine(
        block: suspend (Any?) -> Any?,
        receiver: Any?,
        completion: Continuation<Any?>
    ) {
        val coroutine = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            // The old value returned here is restored in the finally block even when block throws
            // synchronously.
            val oldValue = updateThreadContext(context, null)
            try {
                (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, coroutine)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            // A synchronous throw from block reaches completion as a failure instead of
            // propagating to the caller.
            coroutine.resumeWith(Result.failure(e))
            return
        }
        // On COROUTINE_SUSPENDED the block resumes the continuation itself later, so only an
        // immediate value is delivered here.
        if (result !== COROUTINE_SUSPENDED)
            coroutine.resumeWith(Result.success(result))
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST", "CANNOT_CHECK_FOR_ERASED")
    fun <T> startUndispatched(
        coroutine: ScopeCoroutine<T>,
        receiver: Any?,
        block: suspend (Any?) -> Any?
    ): Any? {
        val result = try {
            (block as (Any?, Any?) -> Any?).invoke(receiver, coroutine)
        } catch (thr: Throwable) {
            // Wrapping the throwable lets makeCompletingOnce receive a failure the same way as any
            // other result.
            CompletedExceptionally(thr)
        }

        if (result === COROUTINE_SUSPENDED)
            return COROUTINE_SUSPENDED

        val afterCompletion = coroutine.makeCompletingOnce(result)

        // COMPLETING_WAITING_CHILDREN after makeCompletingOnce means the coroutine is still waiting,
        // so the caller sees it as suspended; a CompletedExceptionally carries a failure to rethrow.
        return if (
            afterCompletion === COMPLETING_WAITING_CHILDREN
        ) {
            COROUTINE_SUSPENDED
        } else if (afterCompletion is CompletedExceptionally) {
            throw afterCompletion.cause
        } else {
            afterCompletion.unboxState()
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST", "CANNOT_CHECK_FOR_ERASED")
    fun <T> startUndispatchedCatching(
        coroutine: ScopeCoroutine<T>,
        receiver: Any?,
        block: suspend T.() -> Any?
    ): Any? {
        val result = try {
            (block as (Any?, Any?) -> Any?).invoke(receiver, coroutine)
        } catch (th: Throwable) {
            CompletedExceptionally(th)
        }

        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        val afterCompletion = coroutine.makeCompletingOnce(result)

        return when {
            afterCompletion === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED

            afterCompletion is CompletedExceptionally -> {
                val exception = afterCompletion.cause
                // A TimeoutCancellationException owned by this very coroutine does not propagate:
                // the block's own failure, if any, is rethrown, otherwise its raw result is
                // returned.
                if (exception is TimeoutCancellationException) {
                    if (exception.coroutine !== coroutine) throw exception
                    (result as? CompletedExceptionally)?.let { throw it.cause }
                    result
                } else {
                    throw exception
                }
            }

            else -> afterCompletion.unboxState()
        }
    }
}
