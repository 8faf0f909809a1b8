/*
 * Shows a dialog about a shared place in two modes chosen by senderName. With a sender it is an
 * invitation showing who sent it, the destination name and the distance from the current location,
 * and the go button is hidden. Without a sender it lists the origin and destination names under
 * the shared title. setData must be called before the dialog is created, because onCreateDialog
 * and updateText read the point and sender fields. Buttons are identified first by the tags set in
 * onCreateDialog and then by view id: go calls handleAction, route opens LineActivity from origin
 * to destination and closes, and no asks the listener before closing.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.map2.MapPoint;
import app.map2.PoiMapUtils;

import app.core.FontManager;

public class ShareHandleDialog extends DialogFragment implements View.OnClickListener {
    public interface ShareActionListener {
        void handleAction();
        boolean cancelAction();
    }
    public MapPoint origin;
    public MapPoint destination;
    public String senderName;
    public TextView titleView;
    public TextView messageView;
    public TextView senderNameView;
    public final ShareActionListener listener;

    public ShareHandleDialog(ShareActionListener listener) {
        this.listener = listener;
    }

    /**
     * For the framework, which recreates the dialog without its listener and points; onCreateDialog
     * then closes it.
     */
    public ShareHandleDialog() {
        this(null);
    }
    
    @Override
    public void onClick(View v) {
        // 优先根据 tag 来识别按钮类型
        String tag = (String) v.getTag();
        // onCreateDialog tags all three buttons, so their clicks are handled by this chain; the id
        // chain below covers views clicked without a tag.
        if ("go_button".equals(tag)) {
            listener.handleAction();
        } else if ("route_button".equals(tag)) {
            // 路线按钮
            try {
                // A null destination shows a short toast and leaves the dialog open; any exception
                // from starting LineActivity is caught and shown as a long toast with its message.
                if (null != destination) {
                    // 启动路线规划界面
                    LineActivity.startFor(getActivity(), origin, destination, true);
                    dismiss(); // 关闭弹窗
                } else {
                    Toast.makeText(getActivity(), "نىشان ئورۇن مەلۇم ئەمەس", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "لىنىيە بېتى ئېچىش مەغلۇپ بولدى: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if ("no_button".equals(tag)) {
            boolean cancelResult = listener.cancelAction();
            // 如果 cancelAction() 返回 false，使用默认行为关闭弹窗
            if (!cancelResult) {
                dismiss();
            }
        } else {
            // 如果没有 tag，尝试通过 ID 识别
            int vid = v.getId();
            if (vid == R.id.go_button) {
                listener.handleAction();
            } else if (vid == R.id.route_button) {
                try {
                    if (null != destination) {
                        // 启动路线规划界面
                        LineActivity.startFor(getActivity(), origin, destination, true);
                        dismiss(); // 关闭弹窗
                    } else {
                        Toast.makeText(getActivity(), "نىشان ئورۇن مەلۇم ئەمەس", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "خاتالىق: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // 通过 ID 识别为 no_button，或其他按钮，使用默认行为关闭弹窗
                boolean cancelResult = listener.cancelAction();
                // Any id other than go or route lands in this branch, so an unknown view is
                // treated like the no button.
                if (!cancelResult) {
                    dismiss();
                }
            }
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dismissAllowingStateLoss is used so that closing does not throw if the state has already
        // been saved; the base dialog is still returned to satisfy the framework.
        if (null == listener) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_handle_share, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);

        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        senderNameView = view.findViewById(R.id.sender_name);
        // Needs titleView and messageView to be looked up first; it returns early when destination
        // is null, leaving the layout's own text in place.
        updateText();

        View goButton = view.findViewById(R.id.go_button);
        View routeButton = view.findViewById(R.id.route_button);
        View noButton = view.findViewById(R.id.no_button);
        
        // 对话框模式下隐藏 go 按钮
        if (senderName != null && goButton != null) {
            // A non-null senderName marks the receiving side; there the go button is hidden, and
            // the route and no buttons get invitation wording in Uyghur or Chinese, chosen by
            // isUg.
            goButton.setVisibility(View.GONE);
        }
        
        // 修改路线按钮文本（如果是对话框模式且是 TextView）
        if (senderName != null && routeButton instanceof TextView) {
            String routeText = MapApplication.getStatic().isUg() ? "بارىمەن" : "去找Ta";
            ((TextView) routeButton).setText(routeText);
        }
        
        // 修改"取消"按钮文本（只在对话框模式下）
        if (senderName != null && noButton instanceof TextView) {
            String noText = MapApplication.getStatic().isUg() ? "قالدۇرۇش" : "忽略";
            ((TextView) noButton).setText(noText);
        }

        // 设置按钮的 tag 和点击事件（确保可以点击）
        if (goButton != null) {
            goButton.setTag("go_button");
            goButton.setOnClickListener(this);
        }
        if (routeButton != null) {
            routeButton.setTag("route_button");
            routeButton.setOnClickListener(this);
        }
        if (noButton != null) {
            noButton.setTag("no_button");
            noButton.setOnClickListener(this);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(view)
                .create();
    }

    /**
     * Sender-less form, which opens the dialog in the sharing-side mode; note the argument order,
     * with destination first.
     */
    public void setData(MapPoint destination, MapPoint origin) {
        setData(destination, origin, null);
    }
    
    /**
     * Fills the title, the optional sender line and the message from the stored fields. It must
     * run after onCreateDialog has looked up the views, and it does nothing while destination is
     * null.
     */
    public void updateText()
    {
        if (null == destination) return ;

        boolean isUg = MapApplication.getStatic().isUg();
        
        // 判断是接收推送还是发起推送
        if (senderName != null) {
            // 接收端：标题显示邀请文本
            String inviteText = isUg ? "دوستىڭىز سىزنى چاقىرىۋاتىدۇ" : "邀请您前往";
            titleView.setText(inviteText);
            
            // 显示发送人名称
            if (null != senderNameView) {
                senderNameView.setVisibility(View.VISIBLE);
                String senderLabel = isUg ? "ئۇچۇر ئەۋەتكەن ئادەم نامى: " : "发送人: ";
                senderNameView.setText(senderLabel + senderName);
            }
            
            // 显示目的地名称
            String destName = destination.getUg().getName();
            // Name fallback order is the Uyghur name, then the Chinese name, then the coordinates;
            // for example, both names empty with lat 39.5 and lon 76.0 gives "39.5, 76.0". The
            // result is written back into the point's Uyghur name, so later reads of that same
            // object see it.
            if (TextUtils.isEmpty(destName)) {
                destName = destination.getZh().getName();
            }
            if (TextUtils.isEmpty(destName)) {
                destName = destination.getLat() + ", " + destination.getLon();
            }
            destination.getUg().setName(destName);
            
            // 计算距离
            MapPoint myLocation = MapApplication.getStatic().getMyLocation();
            // The dash is shown when the current location is unknown, so the message keeps its
            // distance line in both cases.
            String distanceText = "—";
            if (myLocation != null) {
                distanceText = PoiMapUtils.getDistanceTextFor(myLocation, destination);
            }
            
            // 设置目的地和距离信息
            String locationLabel = isUg ? "ئورۇن: " : "位置: ";
            String distanceLabel = isUg ? "ئارلىق: " : "距离: ";
            messageView.setText(locationLabel + destName + "\n" + distanceLabel + distanceText);
        } else {
            // 发起端
            titleView.setText(R.string.shared_title);
            if (null != senderNameView) {
                senderNameView.setVisibility(View.GONE);
            }
            
            // Origin is optional: when it is null, the message is only the destination name;
            // otherwise it is the origin name, a newline, then the destination name, each resolved
            // with the same fallback as above.
            String message = "";
            if(null != this.origin)
            {
                String startName = this.origin.getUg().getName();
                if(TextUtils.isEmpty(startName))
                {
                    startName = this.origin.getZh().getName();
                }
                if(TextUtils.isEmpty(startName))
                {
                    startName = this.origin.getLat()+", "+this.origin.getLon();
                }
                this.origin.getUg().setName(startName);
                message += startName + "\n";
            }

            String destName = destination.getUg().getName();
            if(TextUtils.isEmpty(destName))
            {
                destName = destination.getZh().getName();
            }
            if(TextUtils.isEmpty(destName))
            {
                destName = destination.getLat()+", "+destination.getLon();
            }
            destination.getUg().setName(destName);
            message += destName;
            messageView.setText(message);
        }
    }

    /**
     * Only stores the values. Call it before the dialog is created, because the button setup reads
     * senderName only in onCreateDialog; updateText can refresh the text afterwards.
     */
    public void setData(MapPoint destination, MapPoint origin, String senderName)
    {
        this.destination = destination;
        this.origin = origin;
        this.senderName = senderName;
    }
}
