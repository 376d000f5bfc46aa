/*
 * Tests the await used here on Play services Tasks. Tasks that have already finished resume at
 * once with their value, their failure or a CancellationException. Pending tasks are awaited in
 * UNDISPATCHED async blocks, which stay suspended until each source is completed, failed or
 * cancelled.
 */
package play.tasks

import android.os.Looper
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class) // CancellationTokenSource needs the main Looper
class TasksTest {
    @Test fun completedTasks() = runBlocking {
        assertEquals("ok", Tasks.forResult("ok").await())
        val failed = runCatching { Tasks.forException<String>(IllegalStateException("boom")).await() }
        assertEquals("boom", (failed.exceptionOrNull() as IllegalStateException).message)
        // A cancelled Task surfaces as java.util.concurrent.CancellationException, which is the
        // class that kotlinx.coroutines' CancellationException aliases.
        assertTrue(runCatching { Tasks.forCanceled<String>().await() }.exceptionOrNull() is CancellationException)
    }

    @Test fun pendingTasksSuspendUntilDone() = runBlocking {
        // supervisorScope stops b's failure from cancelling a, c and runBlocking before the
        // assertions run.
        supervisorScope {
            val ok = TaskCompletionSource<Int>()
            val bad = TaskCompletionSource<Int>()
            val cts = CancellationTokenSource()
            val cancelled = TaskCompletionSource<Int>(cts.token)
            // UNDISPATCHED runs each body at once up to its first suspension, so all three are
            // already awaiting when the check below runs.
            val a = async(start = UNDISPATCHED) { ok.task.await() }
            val b = async(start = UNDISPATCHED) { bad.task.await() }
            val c = async(start = UNDISPATCHED) { cancelled.task.await() }
            assertFalse(a.isCompleted || b.isCompleted || c.isCompleted)
            ok.setResult(5)
            bad.setException(IllegalArgumentException("no"))
            cts.cancel()
            shadowOf(Looper.getMainLooper()).idle() // the token posts its cancel to the main thread
            assertEquals(5, a.await())
            assertTrue(runCatching { b.await() }.exceptionOrNull() is IllegalArgumentException)
            assertTrue(c.isCancelled)
        }
    }
}
