/*
 * Presents a voice download dialog in one of two modes chosen by voicePrice. Above zero it offers
 * WeChat and Alipay buttons and a single paid cancel button; at zero or below it hides all payment
 * views and offers download and cancel instead. newInstance packs the name, index, id and price
 * into the arguments, onCreate copies them into fields, and onCreateDialog reads those fields to
 * build the view with text chosen by MapApplication.isUg. onClick dismisses first, then either
 * hands payment to a TtsActivity host or reports the result to PaymentListener.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.FontManager;

public class VoicePaymentDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "g0";

    /**
     * Passed on to TtsActivity.startVoicePayment for paid voices and called directly for download
     * and cancel; every direct call is null-checked.
     */
    public PaymentListener paymentListener;
    
    public interface PaymentListener {
        void onPaymentConfirmed(int voiceIndex);
        void onPaymentCanceled();
    }
    
    public String voiceName;
    public int voiceIndex;
    public int voiceId;
    public double voicePrice;

    /**
     * The arguments survive fragment recreation, unlike the public fields, which onCreate refills
     * from them; for example a price of 0 builds the free variant.
     */
    public static VoicePaymentDialog newInstance(String voiceName, int voiceIndex, int voiceId, double voicePrice) {
        Bundle args = new Bundle();
        args.putString("voiceName", voiceName);
        args.putInt("voiceIndex", voiceIndex);
        args.putInt("voiceId", voiceId);
        args.putDouble("voicePrice", voicePrice);
        VoicePaymentDialog dialog = new VoicePaymentDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Both pay buttons dismiss before delegating; if the host activity is not a TtsActivity,
        // the click only closes the dialog and the listener hears nothing. The last argument names
        // the payment channel.
        if (vid == R.id.pay_wechat_button) {
            // 微信支付 - 交给 TtsActivity 处理
            dismiss();
            if (getActivity() != null && getActivity() instanceof com.jalroza.rawanyol.ui.TtsActivity) {
                com.jalroza.rawanyol.ui.TtsActivity activity = (com.jalroza.rawanyol.ui.TtsActivity) getActivity();
                // "wx" 表示使用微信支付
                activity.startVoicePayment(voiceId, voicePrice, voiceIndex, paymentListener, "wx");
            }
        } else if (vid == R.id.pay_alipay_button) {
            // 支付宝 - 交给 TtsActivity 处理
            dismiss();
            if (getActivity() != null && getActivity() instanceof com.jalroza.rawanyol.ui.TtsActivity) {
                com.jalroza.rawanyol.ui.TtsActivity activity = (com.jalroza.rawanyol.ui.TtsActivity) getActivity();
                // "ali" 表示使用支付宝支付
                activity.startVoicePayment(voiceId, voicePrice, voiceIndex, paymentListener, "ali");
            }
        } else if (vid == R.id.download_voice_button) {
            // 下载语音（当价格为0时）
            dismiss();
            if (paymentListener != null) {
                paymentListener.onPaymentConfirmed(voiceIndex);
            }
        } else if (vid == R.id.cancel_button || vid == R.id.cancel_button_paid) {
            dismiss();
            if (paymentListener != null) {
                paymentListener.onPaymentCanceled();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to -1 for index and id and to 0.0 for price, and the 0.0 default
        // selects the free layout. Without any arguments, the fields keep whatever was set
        // directly, or null and 0.
        if (getArguments() != null) {
            voiceName = getArguments().getString("voiceName");
            voiceIndex = getArguments().getInt("voiceIndex", -1);
            voiceId = getArguments().getInt("voiceId", -1);
            voicePrice = getArguments().getDouble("voicePrice", 0.0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a host activity there is no inflater, so the plain DialogFragment dialog is
        // returned without this layout.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_voice_payment, null, false);
        FontManager fontManager = FontManager.get(getActivity());
        fontManager.setFontRecursive((ViewGroup) dialogView);
        
        // 根据当前语言更新文本
        boolean isUg = MapApplication.getStatic().isUg();
        
        TextView voiceNameText = dialogView.findViewById(R.id.voice_name);
        if (voiceNameText != null && voiceName != null) {
            voiceNameText.setText(voiceName);
        }
        
        TextView message = dialogView.findViewById(R.id.message);
        if (message != null) {
            message.setText(isUg ? "ئاۋازنى چۈشۈرۈش ئۈچۈن ھەق تۆلەش كېرەك" : "下载语音需要支付");
            
            // 如果价格为0，隐藏 message 所在的 ScrollView（没有则只隐藏 message）
            if (voicePrice <= 0) {
                // Hiding a ScrollView parent removes its whole area; if message sits in some other
                // parent, only the text is hidden and that parent stays.
                View scrollView = (View) message.getParent();
                if (scrollView != null && scrollView instanceof android.widget.ScrollView) {
                    scrollView.setVisibility(View.GONE);
                } else {
                    message.setVisibility(View.GONE);
                }
            }
        }
        
        // 支付方式标签
        TextView paymentMethodLabel = dialogView.findViewById(R.id.payment_method_label);
        if (paymentMethodLabel != null) {
            paymentMethodLabel.setText(isUg ? "ھەق تۆلەش ئۇسۇلى:" : "支付方式:");
            if (voicePrice <= 0) {
                paymentMethodLabel.setVisibility(View.GONE);
            }
        }
        
        // 微信支付按钮
        Button payWechatButton = dialogView.findViewById(R.id.pay_wechat_button);
        if (payWechatButton != null) {
            payWechatButton.setText(isUg ? "WeChat" : "微信支付");
            payWechatButton.setOnClickListener(this);

            // 加载微信图标（优先使用payment_wx，若不存在则回退到wechatl/wechat1）
            android.graphics.drawable.Drawable wxIcon = null;
            try {
                wxIcon = getResources().getDrawable(R.mipmap.payment_wx, null);
            } catch (Exception ignored) {}
            if (wxIcon == null) {
                try { wxIcon = getResources().getDrawable(R.mipmap.wechatl, null); } catch (Exception ignored) {}
            }
            if (wxIcon == null) {
                wxIcon = getResources().getDrawable(R.mipmap.wechat1, null);
            }
            if (wxIcon != null) {
                // Bounds are set by hand because setCompoundDrawables, unlike its intrinsic-bounds
                // variant, draws with the given bounds: 36dp is 108 px at density 3.0, with 12dp
                // (36 px) of padding. With isUg the icon goes on the right, otherwise on the left.
                int iconSize = (int) (36 * getResources().getDisplayMetrics().density);
                wxIcon.setBounds(0, 0, iconSize, iconSize);
                if (isUg) {
                    payWechatButton.setCompoundDrawables(null, null, wxIcon, null);
                } else {
                    payWechatButton.setCompoundDrawables(wxIcon, null, null, null);
                }
                payWechatButton.setCompoundDrawablePadding((int) (12 * getResources().getDisplayMetrics().density));
            }
            
            if (voicePrice <= 0) {
                payWechatButton.setVisibility(View.GONE);
            }
        }
        
        // 支付宝按钮
        Button payAlipayButton = dialogView.findViewById(R.id.pay_alipay_button);
        if (payAlipayButton != null) {
            payAlipayButton.setText(isUg ? "Alipay" : "支付宝");
            payAlipayButton.setOnClickListener(this);

            // Same 36dp sizing and side rule as the WeChat icon, but with a single mipmap and no
            // fallback.
            android.graphics.drawable.Drawable alipayIcon = getResources().getDrawable(R.mipmap.ic_alipay, null);
            if (alipayIcon != null) {
                int iconSize = (int) (36 * getResources().getDisplayMetrics().density);
                alipayIcon.setBounds(0, 0, iconSize, iconSize);
                if (isUg) {
                    payAlipayButton.setCompoundDrawables(null, null, alipayIcon, null);
                } else {
                    payAlipayButton.setCompoundDrawables(alipayIcon, null, null, null);
                }
                payAlipayButton.setCompoundDrawablePadding((int) (12 * getResources().getDisplayMetrics().density));
            }

            if (voicePrice <= 0) {
                payAlipayButton.setVisibility(View.GONE);
            }
        }
        
        // 如果价格为0，隐藏支付方式容器
        if (voicePrice <= 0 && payWechatButton != null) {
            ViewGroup paymentMethodContainer = (ViewGroup) payWechatButton.getParent();
            if (paymentMethodContainer != null) {
                paymentMethodContainer.setVisibility(View.GONE);
            }
        }
        
        // 取消按钮（有两个，一个用于价格>0，一个用于价格=0）
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        Button cancelButtonPaid = dialogView.findViewById(R.id.cancel_button_paid);
        
        // 下载按钮（当价格为0时）
        Button downloadVoiceButton = dialogView.findViewById(R.id.download_voice_button);
        ViewGroup actionButtonsLayout = dialogView.findViewById(R.id.action_buttons_layout);
        
        // Free mode shows action_buttons_layout with download and cancel_button and hides
        // cancel_button_paid; paid mode reverses this, so only one set of cancel controls is
        // visible when both ids exist.
        if (voicePrice <= 0) {
            // 价格为0时，显示下载按钮和取消按钮
            if (actionButtonsLayout != null) {
                actionButtonsLayout.setVisibility(View.VISIBLE);
            }
            if (cancelButtonPaid != null) {
                cancelButtonPaid.setVisibility(View.GONE);
            }
            // 设置下载按钮文本（根据语言）
            if (downloadVoiceButton != null) {
                downloadVoiceButton.setText(isUg ? "ئاۋاز چۈشۈرۈش" : "下载语音");
                downloadVoiceButton.setOnClickListener(this);
            }
            // 设置取消按钮文本（根据语言）
            if (cancelButton != null) {
                String cancelText = isUg ? "ئەمەلدىن قالدۇرۇش" : "取消";
                cancelButton.setText(cancelText);
                cancelButton.setOnClickListener(this);
            }
        } else {
            // 价格>0时，显示"取消"按钮
            if (actionButtonsLayout != null) {
                actionButtonsLayout.setVisibility(View.GONE);
            }
            if (cancelButtonPaid != null) {
                cancelButtonPaid.setVisibility(View.VISIBLE);
                cancelButtonPaid.setText(isUg ? "ئەمەلدىن قالدۇرۇش" : "取消");
                cancelButtonPaid.setOnClickListener(this);
            }
        }
        
        // 设置语音名称标签文本
        TextView voiceNameLabel = dialogView.findViewById(R.id.voice_name_label);
        if (voiceNameLabel != null) {
            voiceNameLabel.setText(isUg ? "ئاۋاز:" : "语音:");
        }
        
        // 设置价格标签和价格值（根据语言）
        TextView voicePriceLabel = dialogView.findViewById(R.id.voice_price_label);
        TextView voicePriceText = dialogView.findViewById(R.id.voice_price);
        if (voicePriceLabel != null && voicePriceText != null) {
            // 设置标签文本
            voicePriceLabel.setText(isUg ? "باھا:" : "价格:");
            
            // 设置价格值
            if (voicePrice > 0) {
                // Two decimals in the default locale, e.g. 12.5 becomes "12.50 ¥"; zero or
                // negative prices show a fixed text instead.
                voicePriceText.setText(String.format("%.2f ¥", voicePrice));
            } else {
                voicePriceText.setText(isUg ? "ھەقسىز" : "免费");
            }
        }
        
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(dialogView)
                .create();
        // Back presses and outside touches cancel without going through onClick, so
        // onPaymentCanceled is not called for them.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        setCancelable(true);
        
        return dialog;
    }

    /**
     * The listener is read when a button is tapped, not when the dialog is built, so it can be set
     * any time before the first click.
     */
    public void setPaymentListener(PaymentListener listener) {
        this.paymentListener = listener;
    }
}
