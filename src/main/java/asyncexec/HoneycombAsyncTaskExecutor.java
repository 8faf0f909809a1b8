/*
 * Runs each task by calling AsyncTask.execute directly with the supplied arguments.
 */
package asyncexec;

import android.os.AsyncTask;

public final class HoneycombAsyncTaskExecutor implements AsyncTaskExecutor {
  
  @Override
  public <T> void execute(AsyncTask<T,?,?> asyncTask, T... args) {
    asyncTask.execute(args);
  }
  
}
