/*
 * Callback with a single no-argument onStop notification.
 */
package app.ui.listener;

public interface StopListener {
    void onStop();
}
