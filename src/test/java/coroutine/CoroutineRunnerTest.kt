/*
 * Exercises CoroutineRunner's three entry points. startCoroutine is driven through a plain
 * Continuation that records its Result. The undispatched variants run through the scope helper
 * below, where the scope waits for its children and the catching variant decides which exceptions
 * still reach the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutine

import coroutine.intrinsics.CoroutineRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineRunnerTest {
    private fun start(block: suspend (Any?) -> Any?): Result<Any?> {
        var out: Result<Any?>? = null
        CoroutineRunner.startCoroutine(block, "r", Continuation(EmptyCoroutineContext) { out = it })
        // This throws NullPointerException if the block suspends, because the completion has not
        // run yet, so only non-suspending blocks are passed here.
        return out!!
    }

    @Test fun startCoroutine() {
        assertEquals("r!", start { "$it!" }.getOrNull())
        assertEquals("boom", start { error("boom") }.exceptionOrNull()!!.message)
    }

    // As coroutineScope does: run block in a scope coroutine on the caller's continuation.
    private suspend fun scope(catching: Boolean, block: suspend CoroutineScope.(ScopeCoroutine<Any?>) -> Any?): Any? =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val c = ScopeCoroutine(uCont.context, uCont)
            val b: suspend (Any?) -> Any? = { (it as CoroutineScope).block(c) }
            // A suspend (Any?) -> Any? and a suspend Any?.() -> Any? share one runtime function
            // type, so the unchecked cast only changes the static type.
            if (catching) CoroutineRunner.startUndispatchedCatching(c, c, b as suspend Any?.() -> Any?)
            else CoroutineRunner.startUndispatched(c, c, b)
        }

    @Test fun startUndispatched() = runBlocking {
        var childDone = false
        // The 1 comes back only after the child's delay ends, because the scope coroutine waits
        // for its children.
        assertEquals(1, scope(false) { launch { delay(10); childDone = true }; 1 })
        assertTrue(childDone)
        assertEquals("boom", runCatching { scope(false) { error("boom") } }.exceptionOrNull()!!.message)
    }

    @Test fun startUndispatchedCatching() = runBlocking {
        // The catching variant swallows a timeout whose coroutine is c itself and returns the
        // block's value, 2.
        assertEquals(2, scope(true) { c -> c.cancel(TimeoutCancellationException("t", c)); 2 })
        // A timeout that names another coroutine (null here) is not c's own, so it is thrown to
        // the caller.
        val foreign = runCatching { scope(true) { c -> c.cancel(TimeoutCancellationException("t", null)); 2 } }
        assertTrue(foreign.exceptionOrNull() is TimeoutCancellationException)
        assertEquals("boom", runCatching { scope(true) { error("boom") } }.exceptionOrNull()!!.message)
    }
}
