package com.jalroza.rawanyol.ui;

import app.ui.QrResultListener;

/**
 * A screen that takes the result of QrDialogFragment.
 */
public interface QrScannerActivity extends QrResultListener {
}
