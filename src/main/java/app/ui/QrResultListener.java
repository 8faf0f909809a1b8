/*
 * Callbacks a host implements for QR scanning: showing the scanner, success with the decoded text,
 * and failure with a reason.
 */
package app.ui;

public interface QrResultListener {
    void showQrDialog();
    void onQrOk(String text_); // 扫描到二维码
    void onQrFail(String reason_);
}
