package play.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits the result of this [Task].
 *
 * If this Task completes successfully, it will return its result. If it is cancelled, it will throw
 * an in-scope [CancellationException]. Otherwise, this will throw the Task's exception.
 *
 * @return An object of type [T] representing the result.
 */
suspend fun <T> Task<T>.await(): T = awaitImpl(null)

private suspend fun <T> Task<T>.awaitImpl(cancellationTokenSource: CancellationTokenSource?): T {
  // Finish quickly without suspend if the task has already completed.
  if (isComplete) {
    // The exception is checked before cancellation, so a failed task always throws its own
    // exception.
    exception?.let { throw it }
    return if (isCanceled) {
      throw CancellationException("Task $this was cancelled normally.")
    } else {
      result
    }
  }

  return suspendCancellableCoroutine { cont ->
    addOnCompleteListener(DirectExecutor) { task ->
      task.exception?.let { cont.resumeWithException(it) }
        ?: if (task.isCanceled) {
          // A cancelled task cancels the coroutine instead of resuming it with a value.
          cont.cancel()
        } else {
          cont.resume(task.result)
        }
    }

    // Coroutine cancellation reaches the task only when a token source is passed. await always
    // passes null.
    if (cancellationTokenSource != null) {
      cont.invokeOnCancellation { cancellationTokenSource.cancel() }
    }
  }
}

private object DirectExecutor : Executor {
  override fun execute(r: Runnable) = r.run()
}
