package ui.events;

import app.errors.ErrorType;

/**
 * Listener notified about errors.
 */
public interface ErrorListener {

    /**
     * Called when an error occurs.
     */
    void onError(ErrorType errorType, String errorMessage, int errorCode, boolean shouldRecover);
}
