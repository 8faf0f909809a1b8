/*
 * Shows one Announcement as a full-screen, transparent, immersive dialog. newInstance flattens the
 * announcement into the arguments bundle, and onCreate rebuilds it, so it survives fragment
 * recreation. When imageUrl is set, the image is loaded with Glide and a tap opens the url, or
 * closes the dialog if there is none. Otherwise the title and content are shown as text and a tap
 * anywhere closes the dialog. Each time the view is created, a background thread records the
 * announcement as viewed. onStart sizes the window and schedules an automatic dismiss five seconds
 * later.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Announcement;
import app.core.FontManager;

/**
 * 公告对话框 - 全屏显示公告图片
 * Announcement Dialog - shows the announcement image full screen
 */
public class AnnouncementDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "AnnouncementDialogFragment";

    private static final String PARAM_ANNOUNCEMENT = "announcement";

    private Announcement mAnnouncement;
    private TextView mTitle;
    private TextView mContent;
    private TextView mTime;
    private ImageView mImage;
    private View mBtnViewDetails;
    private View mBtnClose;
    private View mBtnDontShow;

    /**
     * announcement must be non-null; each key written here must match the key read back in
     * onCreate.
     */
    public static AnnouncementDialogFragment newInstance(Announcement announcement) {
        Bundle args = new Bundle();
        args.putInt("id", announcement.id);
        args.putLong("serverId", announcement.serverId);
        args.putString("title", announcement.title);
        args.putString("content", announcement.content);
        args.putString("url", announcement.url);
        args.putString("imageUrl", announcement.imageUrl);
        args.putInt("type", announcement.type);
        args.putLong("createdAt", announcement.createdAt);

        AnnouncementDialogFragment fragment = new AnnouncementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the full-screen theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenAnnouncementDialog);
        Bundle args = getArguments();
        // With no arguments mAnnouncement stays null, so the layout keeps its defaults and nothing
        // is marked as viewed.
        if (args != null) {
            mAnnouncement = new Announcement();
            mAnnouncement.id = args.getInt("id");
            mAnnouncement.serverId = args.getLong("serverId");
            mAnnouncement.title = args.getString("title");
            mAnnouncement.content = args.getString("content");
            mAnnouncement.url = args.getString("url");
            mAnnouncement.imageUrl = args.getString("imageUrl");
            mAnnouncement.type = args.getInt("type");
            mAnnouncement.createdAt = args.getLong("createdAt");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_announcement, container, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);

        // The title and text show when there is no image.
        mTitle = view.findViewById(R.id.announcement_title);
        mContent = view.findViewById(R.id.announcement_content);
        mTime = null;
        mImage = view.findViewById(R.id.announcement_image);
        mBtnViewDetails = null;
        mBtnClose = null;
        mBtnDontShow = null;

        // 填充数据 / Populate data
        if (mAnnouncement != null) {
            // 加载公告图片，使用Glide / Load announcement image with Glide
            if (!TextUtils.isEmpty(mAnnouncement.imageUrl)) {
                mImage.setVisibility(View.VISIBLE);
                // If the Glide call or the listener setup throws, the image is hidden; the title
                // and content are not filled in that path, so the dialog shows the layout's own
                // text.
                try {
                    Glide.with(this)
                            .load(mAnnouncement.imageUrl)
                            .into(mImage);
                    
                    // 图片点击事件：有链接则打开，无链接则关闭 / Image click: open link if available, otherwise close
                    mImage.setOnClickListener(v -> {
                        try {
                            // TextUtils.isEmpty treats both null and "" as no link, so the tap
                            // just closes the dialog.
                            if (!TextUtils.isEmpty(mAnnouncement.url)) {
                                // 有链接，打开链接 / Has URL, open it
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(mAnnouncement.url));
                                // If no app can handle the URI, startActivity throws; the catch
                                // below shows a short toast and still dismisses.
                                startActivity(intent);
                                dismiss();
                            } else {
                                // 无链接，关闭弹窗 / No URL, close dialog
                                dismiss();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "ئۇلانمىنى ئاچالمىدى", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    mImage.setVisibility(View.GONE);
                }
            } else {
                mImage.setVisibility(View.GONE);
                mTitle.setText(mAnnouncement.title);
                mContent.setText(mAnnouncement.content);
                // The listener is on the root view, so a tap anywhere on the text layout closes
                // it.
                view.setOnClickListener(v -> dismiss());
            }
        }

        // 标记为已查看 / Mark as viewed
        markAsViewed();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 全屏显示，完全覆盖整个界面 / Fullscreen, completely cover entire screen
        Dialog dialog = getDialog();
        // The window exists only once the dialog is created, which is why layout and flags are set
        // in onStart rather than onCreateView.
        if (dialog != null && dialog.getWindow() != null) {
            // 设置对话框大小为全屏 / Set dialog size to fullscreen
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            
            // 设置背景为透明 / Set background transparent
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            
            // 隐藏系统UI，实现沉浸式体验 / Hide system UI for immersive experience
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // IMMERSIVE_STICKY needs API 19, hence the KITKAT check; the flags hide the status
                // and navigation bars and let the content draw behind them, while a swipe shows
                // the bars only briefly.
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
        
        // 5秒后自动关闭 / Auto close after 5 seconds
        if (getView() != null) {
            // Each onStart posts another timer, so a dialog restarted after going to the
            // background closes five seconds after that restart.
            getView().postDelayed(() -> {
                try {
                    // These checks stop dismiss() being called on a fragment that has already been
                    // removed or a dialog that is already hidden; any exception is swallowed.
                    if (isAdded() && !isDetached() && getDialog() != null && getDialog().isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    // 忽略 / Ignore
                }
            }, 5000); // 5秒后自动关闭 / Auto close after 5 seconds
        }
    }

    /**
     * The database write runs on a new thread to keep it off the UI thread; the timestamp is taken
     * when that thread runs, and failures are dropped silently.
     */
    private void markAsViewed() {
        if (mAnnouncement != null) {
            // 异步标记为已查看 / Mark as viewed asynchronously
            new Thread(() -> {
                try {
                    MapApplication.database()
                            .announcementDao()
                            .markAsViewed(mAnnouncement.id, System.currentTimeMillis());
                } catch (Exception e) {
                    // 忽略错误 / Ignore error
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        // 不处理点击 / No click handling
    }

    private void dismissAnnouncement() {
        if (mAnnouncement != null) {
            // 标记为已忽略 / Mark as dismissed
            new Thread(() -> {
                try {
                    MapApplication.database()
                            .announcementDao()
                            .dismiss(mAnnouncement.id);
                } catch (Exception e) {
                    // 忽略错误 / Ignore error
                }
            }).start();
        }
    }
}
