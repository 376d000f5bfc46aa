/*
 * Tests UndeliveredElementHandler with an element callback that either records its argument or
 * throws the shared boom exception. It covers the plain handler, reporting to a
 * CoroutineExceptionHandler, and the catching call that returns or accumulates failures.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import coroutine.handlers.UndeliveredElementHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.internal.UndeliveredElementException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class UndeliveredElementHandlerTest {
    private val boom = IllegalStateException("boom")
    private val throwing: (Any?) -> Unit = { throw boom }

    @Test fun undeliveredHandlerPassesValue() {
        var got: Any? = null
        // undeliveredHandler returns a function of the cause, and calling it passes the element
        // "a" to the callback, not the cause.
        UndeliveredElementHandler.undeliveredHandler({ got = it }, "a", CoroutineExceptionHandler { _, _ -> })(RuntimeException())
        assertEquals("a", got)
    }

    @Test fun reportUndeliveredSendsThrowToContextHandler() {
        var caught: Throwable? = null
        UndeliveredElementHandler.reportUndelivered(throwing, "a", CoroutineExceptionHandler { _, e -> caught = e })
        assertEquals("Exception in undelivered element handler for a", caught!!.message)
        assertSame(boom, caught!!.cause)
    }

    @Test fun callUndeliveredCatching() {
        assertNull(UndeliveredElementHandler.callUndeliveredCatching({}, "a"))
        val fresh = UndeliveredElementHandler.callUndeliveredCatching(throwing, "a")!!
        assertSame(boom, fresh.cause)
        val earlier = UndeliveredElementException("earlier", RuntimeException())
        // When an earlier exception is given, the new failure is added to it as suppressed and
        // that same object is returned instead of a new wrapper.
        assertSame(earlier, UndeliveredElementHandler.callUndeliveredCatching(throwing, "b", earlier))
        assertSame(boom, earlier.suppressed.single())
    }
}
