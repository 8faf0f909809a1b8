// Stand-in for OkGo's transfer progress (see com.lzy.okgo.OkGo). The sizes and fraction are those
// of the project's app.http2.Progress.
package com.lzy.okgo.model;

public class Progress extends app.http2.Progress {
    public interface Action {
        void call(Progress progress);
    }

    /** Adds writeSize bytes, updates the fraction when the total is known, then calls action. */
    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        progress.currentSize += writeSize;
        if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1.0f / progress.totalSize;
        if (action != null) action.call(progress);
        return progress;
    }
}
