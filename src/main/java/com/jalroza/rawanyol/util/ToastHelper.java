package com.jalroza.rawanyol.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Helper class for showing stylized toast messages with multiple appearance types
 * Supports multiple toast types with different colors and styles
 * Queued toasts are shown in a PopupWindow one at a time
 */
public class ToastHelper {

    private static final String TAG = "ToastHelper";

    // Toast queue management
    private static final Queue<ToastItem> sToastQueue = new LinkedList<>();
    /**
     * The popup currently on screen; it is only read and replaced on the UI thread.
     */
    private static PopupWindow sCurrentPopup = null;
    /**
     * True from the moment an item is dequeued until its popup is dismissed or its fallback toast
     * is shown. While it is true, newly queued items wait.
     */
    private static boolean sIsShowingToast = false;

    /**
     * Show a simple toast with default styling
     * 
     * @param context Application context
     * @param message Message to display
     * @param duration Duration length
     */
    public static void show(Context context, String message, int duration) {
        // A null context or message shows nothing.
        if (context == null || message == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, duration);
        // The toast sits 150 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();
    }

    /**
     * Show a toast with a specified type for different styling
     * 
     * @param context Application context
     * @param message Message to display
     * @param type Toast type (success, error, warning, info)
     * @param duration Duration length
     */
    public static void show(Context context, String message, String type, int duration) {
        if (context == null || message == null) {
            return;
        }
        try {
            // The custom view is built inside try, so any failure while styling falls back to a
            // plain toast with the same text and duration.
            android.widget.Toast toast = new android.widget.Toast(context);
            toast.setDuration(duration);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);

            // Create a custom TextView for the toast
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(15);
            textView.setPadding(60, 40, 60, 40);

            // Create a rounded rectangle background
            android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
            background.setCornerRadius(30f);

            // Set color based on type
            String toastType = (type != null) ? type : "info";
            // A null type is treated as "info", and any unrecognised type falls to the blue
            // default.
            switch (toastType) {
                case "success":
                    background.setColor(Color.parseColor("#4CAF50")); // Green
                    // The icon is drawn to the left of the text, 20 px away from it.
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.checkbox_on_background, 0, 0, 0);
                    textView.setCompoundDrawablePadding(20);
                    break;
                case "error":
                    background.setColor(Color.parseColor("#F44336")); // Red
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.ic_dialog_alert, 0, 0, 0);
                    textView.setCompoundDrawablePadding(20);
                    break;
                case "warning":
                    background.setColor(Color.parseColor("#FF9800")); // Orange
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.stat_sys_warning, 0, 0, 0);
                    textView.setCompoundDrawablePadding(20);
                    break;
                case "info":
                default:
                    background.setColor(Color.parseColor("#2196F3")); // Blue
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.ic_dialog_info, 0, 0, 0);
                    textView.setCompoundDrawablePadding(20);
                    break;
            }

            // Set the styled TextView as toast view
            textView.setBackground(background);
            toast.setView(textView);
            toast.show();
        } catch (Exception e) {
            // Fallback to simple toast if customization fails
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * Show a short toast with the specified type
     * 
     * @param context Application context
     * @param message Message to display
     * @param type Toast type (success, error, warning, info)
     */
    public static void showShort(Context context, String message, String type) {
        show(context, message, type, Toast.LENGTH_SHORT);
    }

    /**
     * Show a long toast with the specified type
     * 
     * @param context Application context
     * @param message Message to display
     * @param type Toast type (success, error, warning, info)
     */
    public static void showLong(Context context, String message, String type) {
        show(context, message, type, Toast.LENGTH_LONG);
    }

    /**
     * Convenience method for showing a success toast
     */
    public static void showSuccess(Context context, String message) {
        show(context, message, "success", Toast.LENGTH_SHORT);
    }

    /**
     * Convenience method for showing an error toast
     */
    public static void showError(Context context, String message) {
        show(context, message, "error", Toast.LENGTH_SHORT);
    }

    /**
     * Convenience method for showing a warning toast
     */
    public static void showWarning(Context context, String message) {
        show(context, message, "warning", Toast.LENGTH_SHORT);
    }

    /**
     * Convenience method for showing an info toast
     */
    public static void showInfo(Context context, String message) {
        show(context, message, "info", Toast.LENGTH_SHORT);
    }

    /**
     * Show a stylized, clickable toast in a PopupWindow
     * Toasts are queued and shown one at a time
     *
     * @param context Application context or Activity
     * @param message Message to display
     * @param type Toast type (success, error, warning, info)
     * @param duration Duration in milliseconds
     * @param onClickAction Action to run when toast is clicked (can be null)
     * @return always null
     */
    public static android.widget.Toast showWithAction(Context context, String message, String type,
                                                      int duration, final Runnable onClickAction) {
        // Add toast to queue
        synchronized (sToastQueue) {
            // Items are queued even when the context or message is null. Such items are dropped
            // when they reach showToastInternal.
            sToastQueue.offer(new ToastItem(context, message, type, duration, onClickAction));
        }

        // Try to process the queue
        processToastQueue();

        // The popup is not a Toast, so callers get nothing to cancel or adjust.
        return null;
    }

    /**
     * Process the next toast in the queue if no toast is currently being shown
     */
    private static void processToastQueue() {
        synchronized (sToastQueue) {
            // Only one popup is shown at a time. Later items are started from the dismissal paths
            // below.
            if (sIsShowingToast) {
                return; // A toast is already being shown, so wait
            }

            ToastItem nextItem = sToastQueue.poll();
            if (nextItem == null) {
                return; // Queue is empty
            }

            // The flag is set before showing, so a re-entrant call from this thread returns at
            // once instead of starting a second toast.
            sIsShowingToast = true;
            // Java monitors are reentrant, so showToastInternal can call processToastQueue again
            // on this thread while the lock is still held.
            showToastInternal(nextItem);
        }
    }

    /**
     * Internal method to show a toast from a queue item
     */
    private static void showToastInternal(final ToastItem item) {
        // A skipped item clears the flag and moves straight on to the next one.
        if (item.context == null || item.message == null) {
            sIsShowingToast = false;
            processToastQueue();
            return;
        }

        if (item.context instanceof android.app.Activity) {
            final android.app.Activity activity = (android.app.Activity) item.context;
            // Building the popup is posted to the UI thread, so processToastQueue returns before
            // anything is on screen.
            activity.runOnUiThread(() -> {
                try {
                    // 如果存在当前显示的Popup，先关闭它
                    if (sCurrentPopup != null && sCurrentPopup.isShowing()) {
                        sCurrentPopup.dismiss();
                    }

                    // 创建一个新的PopupWindow
                    final PopupWindow popup = new PopupWindow(item.context);
                    sCurrentPopup = popup;

                    android.widget.LinearLayout mainContainer = new android.widget.LinearLayout(item.context);
                    mainContainer.setOrientation(android.widget.LinearLayout.VERTICAL);
                    mainContainer.setPadding(60, 40, 60, 40);

                    // Create and style text view
                    TextView textView = new TextView(item.context);
                    textView.setText(item.message);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(15);
                    textView.setGravity(Gravity.CENTER);
                    mainContainer.addView(textView);

                    // Apply styling based on type
                    android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
                    background.setCornerRadius(40f);

                    String toastType = (item.type != null) ? item.type : "info";
                    switch (toastType) {
                        case "success":
                            background.setColor(Color.parseColor("#4CAF50")); // Green
                            break;
                        case "error":
                            background.setColor(Color.parseColor("#F44336")); // Red
                            break;
                        case "warning":
                            background.setColor(Color.parseColor("#FF9800")); // Orange
                            break;
                        case "info":
                        default:
                            background.setColor(Color.parseColor("#2196F3")); // Blue
                            break;
                    }
                    mainContainer.setBackground(background);

                    // Add elevation for Android 5.0+
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        mainContainer.setElevation(16f);
                    }

                    // Set the main container as the content view
                    popup.setContentView(mainContainer);
                    popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                    popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    // Not focusable, so the activity keeps its input focus. It is still touchable
                    // so that the click action can fire.
                    popup.setFocusable(false);
                    popup.setOutsideTouchable(false);
                    popup.setTouchable(true);
                    // A transparent window background lets the rounded GradientDrawable show
                    // through without a rectangular frame.
                    popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));

                    // Set click action if provided
                    if (item.onClickAction != null) {
                        // Clicking dismisses the popup early and advances the queue. The pending
                        // delayed hide then finds the popup gone and does nothing. Without an
                        // action, the popup lasts only its duration.
                        mainContainer.setOnClickListener(v -> {
                            item.onClickAction.run();
                            popup.dismiss();
                            sIsShowingToast = false;
                            processToastQueue(); // Process next toast
                        });
                        mainContainer.setClickable(true);
                        mainContainer.setFocusable(true);
                    }

                    // Start with zero alpha for fade-in effect
                    mainContainer.setAlpha(0f);
                    // The popup starts 50 px above its resting place and invisible, and the
                    // entrance animation slides it down while fading it in.
                    mainContainer.setTranslationY(-50);

                    // Position and show near the top
                    View anchorView = activity.findViewById(android.R.id.content);
                    if (anchorView != null) {
                        // For example, a content height of 2000 px places the popup 400 px below
                        // the top.
                        int yOffset = (anchorView.getHeight() / 5); // 上方1/5位置
                        popup.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);

                        // Add entrance animation
                        mainContainer.animate()
                                .alpha(1f)
                                .translationY(0)
                                .setDuration(400)
                                .setInterpolator(new android.view.animation.DecelerateInterpolator())
                                .start();

                        // 到时后隐藏
                        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
                        // Here duration is in milliseconds and is counted from when the popup is
                        // shown. The 300 ms exit animation comes after it, so a duration of 2000
                        // dismisses the popup at about 2300 ms.
                        handler.postDelayed(() -> {
                            // The check stops a popup already dismissed by a click from advancing
                            // the queue a second time.
                            if (popup.isShowing()) {
                                // Add exit animation
                                mainContainer.animate()
                                        .alpha(0f)
                                        .translationY(-50)
                                        .setDuration(300)
                                        .setInterpolator(new android.view.animation.AccelerateInterpolator())
                                        .withEndAction(() -> {
                                            // Dismissal and the start of the next toast wait for
                                            // the exit animation to finish.
                                            if (!popup.isShowing()) {
                                                return;
                                            }
                                            popup.dismiss();
                                            sIsShowingToast = false;
                                            processToastQueue(); // Process next toast after this one is dismissed
                                        })
                                        .start();
                            }
                        }, item.duration);
                    }
                } catch (Exception e) {
                    // Fallback if custom toast fails
                    Toast.makeText(item.context, item.message, Toast.LENGTH_LONG).show();
                    // After a failure, a standard long toast is shown and the queue still
                    // advances, so one bad item does not block the rest.
                    sIsShowingToast = false;
                    processToastQueue(); // Process next toast
                }
            });
        } else {
            // If we don't have an activity, just show a standard toast and process next
            try {
                // Without an Activity there is no window to anchor a popup to. item.duration and
                // onClickAction are ignored here.
                Toast.makeText(item.context, item.message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Ignore exceptions
            }
            // The next item starts immediately, so these toasts go to the system one right after
            // another.
            sIsShowingToast = false;
            processToastQueue();
        }
    }

    /**
     * Helper class to store toast data in the queue
     */
    private static class ToastItem {
        Context context;
        String message;
        String type;
        int duration;
        Runnable onClickAction;

        /**
         * The context is held until the item is dequeued and shown.
         */
        ToastItem(Context context, String message, String type, int duration, Runnable onClickAction) {
            this.context = context;
            this.message = message;
            this.type = type;
            this.duration = duration;
            this.onClickAction = onClickAction;
        }
    }
}
