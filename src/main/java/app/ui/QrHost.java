package app.ui;

/**
 * A screen that opens QrScanDialog and takes its result.
 */
public interface QrHost extends QrResultListener {
}
