/*
 * Builds an ImplementationFinder for AsyncTaskExecutor, giving the parent a
 * HoneycombAsyncTaskExecutor instance and registering one class name keyed by 11.
 */
package asyncexec;

import app.loader.ImplementationFinder;

public final class HoneycombExecutorHolder extends ImplementationFinder<AsyncTaskExecutor> {
  
  public HoneycombExecutorHolder() {
    super(AsyncTaskExecutor.class, new HoneycombAsyncTaskExecutor());
    addImplementationClass(11, "com.google.zxing.client.android.common.executor.HoneycombAsyncTaskExecInterface");
  }
  
  
}
