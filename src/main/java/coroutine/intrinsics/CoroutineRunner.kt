@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import G1.F0_2
import G1.X0_2
import L1.B_2
import L1.J_2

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
            val oldValue = J_2.c(context, null)
            try {
                (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, coroutine)
            } finally {
                J_2.a(context, oldValue)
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
        coroutine: B_2<T>,
        receiver: Any?,
        block: suspend (Any?) -> Any?
    ): Any? {
        val result = try {
            (block as (Any?, Any?) -> Any?).invoke(receiver, coroutine)
        } catch (thr: Throwable) {
            // Wrapping the throwable lets k0 receive a failure the same way as any other result.
            G1.B_2(thr)
        }

        if (result === COROUTINE_SUSPENDED)
            return COROUTINE_SUSPENDED

        val afterCompletion = coroutine.k0(result)

        // F0_2.b after k0 means the coroutine is still waiting, so the caller sees it as
        // suspended; a G1.B_2 carries a failure to rethrow.
        return if (
            afterCompletion === F0_2.b
        ) {
            COROUTINE_SUSPENDED
        } else if (afterCompletion is G1.B_2) {
            throw afterCompletion.a
        } else {
            F0_2.h(afterCompletion)
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST", "CANNOT_CHECK_FOR_ERASED")
    fun <T> startUndispatchedCatching(
        coroutine: B_2<T>,
        receiver: Any?,
        block: suspend T.() -> Any?
    ): Any? {
        val result = try {
            (block as (Any?, Any?) -> Any?).invoke(receiver, coroutine)
        } catch (th: Throwable) {
            G1.B_2(th)
        }

        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        val afterCompletion = coroutine.k0(result)

        return when {
            afterCompletion === F0_2.b -> COROUTINE_SUSPENDED

            afterCompletion is G1.B_2 -> {
                val exception = afterCompletion.a
                // An X0_2 owned by this very coroutine does not propagate: the block's own
                // failure, if any, is rethrown, otherwise its raw result is returned.
                if (exception is X0_2) {
                    if (exception.a !== coroutine) throw exception
                    (result as? G1.B_2)?.let { throw it.a }
                    result
                } else {
                    throw exception
                }
            }

            else -> F0_2.h(afterCompletion)
        }
    }
}
