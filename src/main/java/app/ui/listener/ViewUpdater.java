/*
 * Callback that applies a float value to a view of type F.
 */
package app.ui.listener;

import android.view.View;

public interface ViewUpdater<F extends View> {
    void update(F view, float value);
}
