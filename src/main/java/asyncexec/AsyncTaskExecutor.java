/*
 * Declares one operation: run an AsyncTask with the given typed arguments.
 */
package asyncexec;

import android.os.AsyncTask;

public interface AsyncTaskExecutor {
  
  <T> void execute(AsyncTask<T,?,?> asyncTask, T... args);
  
}
