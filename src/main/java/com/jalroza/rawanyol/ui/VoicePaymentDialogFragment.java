/*
 * A purchase-or-download prompt for one voice entry, built from the name, index, id and price
 * stored in its arguments. showFor either reuses the fragment already registered under TAG or
 * creates one, and onCreate copies the arguments into fields that onCreateDialog then renders. The
 * price alone picks the layout: above zero it shows the payment buttons and a single cancel
 * button, and zero or below shows a download button and a cancel button instead. Clicks dismiss
 * the dialog and then either pass the voice data to the hosting TtsActivity to start a payment or
 * report back through the PaymentListener.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;

public class VoicePaymentDialogFragment extends DialogFragment implements View.OnClickListener {
	public static final String TAG = "VoicePaymentDialogFragment";

	private static final String ARG_VOICE_NAME = "voiceName";
	private static final String ARG_VOICE_INDEX = "voiceIndex";
	private static final String ARG_VOICE_ID = "voiceId";
	private static final String ARG_VOICE_PRICE = "voicePrice";

	/**
	 * These four fields are filled only in onCreate; if the fragment has no arguments they keep
	 * Java defaults, so the price is 0.0 and the dialog takes the free layout.
	 */
	private String mVoiceName;
	private int mVoiceIndex;
	private int mVoiceId;
	private double mVoicePrice;
	
	public interface PaymentListener {
		void onPaymentConfirmed(int voiceIndex);
		void onPaymentCanceled();
	}

	/**
	 * The listener is not stored in the arguments, so after the fragment is recreated it stays
	 * null until setPaymentListener is called again, and the click branches then skip the
	 * callbacks.
	 */
	private PaymentListener mListener;

	/**
	 * Packs all four values into a new Bundle so that onCreate can restore them even when the
	 * system recreates the fragment.
	 */
	public static VoicePaymentDialogFragment newInstance(String voiceName, int voiceIndex, int voiceId, double voicePrice) {
		Bundle args = new Bundle();
		args.putString(ARG_VOICE_NAME, voiceName);
		args.putInt(ARG_VOICE_INDEX, voiceIndex);
		args.putInt(ARG_VOICE_ID, voiceId);
		args.putDouble(ARG_VOICE_PRICE, voicePrice);

		VoicePaymentDialogFragment fragment = new VoicePaymentDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Overwrites the arguments of the fragment registered under TAG in place; one that is already
	 * added is dismissed and replaced by a new instance that keeps its listener.
	 * Fields are read from the arguments only in onCreate, so new values apply when that runs.
	 */
	public static void showFor(AppCompatActivity activity, String voiceName, int voiceIndex, int voiceId, double voicePrice) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		VoicePaymentDialogFragment fragment = (VoicePaymentDialogFragment)fragmentManager.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = newInstance(voiceName, voiceIndex, voiceId, voicePrice);
		} else {
			// 更新参数
			Bundle args = fragment.getArguments();
			// With null arguments the new values are dropped, and a reused instance that is not
			// yet added shows whatever onCreate reads.
			if (args != null) {
				args.putString(ARG_VOICE_NAME, voiceName);
				args.putInt(ARG_VOICE_INDEX, voiceIndex);
				args.putInt(ARG_VOICE_ID, voiceId);
				args.putDouble(ARG_VOICE_PRICE, voicePrice);
			}
			if (fragment.isAdded()) {
				// The listener is read before dismiss so it can be passed to the replacement
				// instance, which would otherwise have no listener.
				PaymentListener listener = fragment.mListener;
				fragment.dismiss();
				fragment = newInstance(voiceName, voiceIndex, voiceId, voicePrice);
				fragment.setPaymentListener(listener);
			}
		}
		fragment.show(fragmentManager, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing keys fall back to -1 for the index and id and to 0.0 for the price, which
		// selects the free layout.
		if (getArguments() != null) {
			mVoiceName = getArguments().getString(ARG_VOICE_NAME);
			mVoiceIndex = getArguments().getInt(ARG_VOICE_INDEX, -1);
			mVoiceId = getArguments().getInt(ARG_VOICE_ID, -1);
			mVoicePrice = getArguments().getDouble(ARG_VOICE_PRICE, 0.0);
		}
	}

	public void setPaymentListener(PaymentListener listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a host activity there is nothing to inflate with, so the base class's plain
		// dialog is returned.
		if (getActivity() == null) {
			return super.onCreateDialog(savedInstanceState);
		}
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_voice_payment, null, false);
		FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);

		// This one flag picks every label's language and the side the payment icons sit on.
		final boolean isUg = MapApplication.getStatic().isUg();

		// 设置语音名称
		TextView voiceNameView = view.findViewById(R.id.voice_name);
		if (voiceNameView != null && mVoiceName != null) {
			voiceNameView.setText(mVoiceName);
		}

		// 设置说明文字
		TextView messageView = view.findViewById(R.id.message);
		if (messageView != null) {
			if (isUg) {
				messageView.setText("ئاۋازنى چۈشۈرۈش ئۈچۈن ھەق تۆلەش كېرەك");
			} else {
				messageView.setText("下载语音需要支付");
			}
			// 如果价格为0或负数，隐藏描述文字
			if (mVoicePrice <= 0) {
				// 隐藏父级ScrollView（如果存在）
				View parent = (View) messageView.getParent();
				if (parent != null && parent instanceof ScrollView) {
					parent.setVisibility(View.GONE);
				} else {
					messageView.setVisibility(View.GONE);
				}
			}
		}

		// 设置支付方式标签
		TextView paymentMethodLabel = view.findViewById(R.id.payment_method_label);
		if (paymentMethodLabel != null) {
			if (isUg) {
				paymentMethodLabel.setText("ھەق تۆلەش ئۇسۇلى:");
			} else {
				paymentMethodLabel.setText("支付方式:");
			}
			// 如果价格为0或负数，隐藏支付方式标签
			if (mVoicePrice <= 0) {
				paymentMethodLabel.setVisibility(View.GONE);
			}
		}

		// 设置微信支付按钮
		Button payWechatButton = view.findViewById(R.id.pay_wechat_button);
		if (payWechatButton != null) {
			payWechatButton.setText(isUg ? "WeChat" : "微信支付");
			payWechatButton.setOnClickListener(this);
			
			// 设置图标（依次尝试现有资源）
			Drawable icon = null;
			// The three icon resources are tried in order; the first two lookups are wrapped in
			// try, so a failure there moves on to the next candidate.
			try {
				icon = getResources().getDrawable(R.mipmap.payment_wx, null);
			} catch (Exception e) {
				// 取不到时尝试下一个资源
			}
			if (icon == null) {
				try {
					icon = getResources().getDrawable(R.mipmap.wechatl, null);
				} catch (Exception e) {
					// 取不到时尝试下一个资源
				}
			}
			if (icon == null) {
				icon = getResources().getDrawable(R.mipmap.wechat1, null);
			}
			
			if (icon != null) {
				// 设置图标大小（约36dp）
				int iconSize = (int)(36 * getResources().getDisplayMetrics().density);
				icon.setBounds(0, 0, iconSize, iconSize);
				// 根据语言设置图标位置（维文在右侧，中文在左侧）
				if (isUg) {
					payWechatButton.setCompoundDrawables(null, null, icon, null);
				} else {
					payWechatButton.setCompoundDrawables(icon, null, null, null);
				}
				payWechatButton.setCompoundDrawablePadding((int)(12 * getResources().getDisplayMetrics().density));
			}
			
			// 如果价格为0或负数，隐藏微信支付按钮
			if (mVoicePrice <= 0) {
				payWechatButton.setVisibility(View.GONE);
			}
		}

		// 设置支付宝支付按钮
		Button payAlipayButton = view.findViewById(R.id.pay_alipay_button);
		if (payAlipayButton != null) {
			payAlipayButton.setText(isUg ? "Alipay" : "支付宝");
			payAlipayButton.setOnClickListener(this);

			// 设置支付宝图标
			Drawable alipayIcon = getResources().getDrawable(R.mipmap.ic_alipay, null);
			if (alipayIcon != null) {
				int iconSize = (int)(36 * getResources().getDisplayMetrics().density);
				alipayIcon.setBounds(0, 0, iconSize, iconSize);
				if (isUg) {
					payAlipayButton.setCompoundDrawables(null, null, alipayIcon, null);
				} else {
					payAlipayButton.setCompoundDrawables(alipayIcon, null, null, null);
				}
				payAlipayButton.setCompoundDrawablePadding((int)(12 * getResources().getDisplayMetrics().density));
			}

			// 如果价格为0或负数，隐藏支付宝支付按钮
			if (mVoicePrice <= 0) {
				payAlipayButton.setVisibility(View.GONE);
			}
		}

		// 价格为0或负数时，隐藏支付方式容器
		if (mVoicePrice <= 0 && payWechatButton != null) {
			ViewGroup paymentButtonsLayout = (ViewGroup) payWechatButton.getParent();
			if (paymentButtonsLayout != null) {
				paymentButtonsLayout.setVisibility(View.GONE);
			}
		}

		// 根据价格切换操作按钮
		ViewGroup actionButtonsLayout = view.findViewById(R.id.action_buttons_layout);
		Button cancelButton = view.findViewById(R.id.cancel_button);
		Button cancelButtonPaid = view.findViewById(R.id.cancel_button_paid);
		Button downloadVoiceButton = view.findViewById(R.id.download_voice_button);

		// The two layouts do not overlap: free shows the download-and-cancel group, and paid shows
		// only cancel_button_paid, so exactly one set of action buttons is visible.
		if (mVoicePrice <= 0) {
			// 价格为0或负数：显示下载语音和取消按钮，隐藏单独的取消按钮
			if (actionButtonsLayout != null) {
				actionButtonsLayout.setVisibility(View.VISIBLE);
			}
			if (cancelButtonPaid != null) {
				cancelButtonPaid.setVisibility(View.GONE);
			}
			if (downloadVoiceButton != null) {
				downloadVoiceButton.setText(isUg ? "ئاۋاز چۈشۈرۈش" : "下载语音");
				downloadVoiceButton.setOnClickListener(this);
			}
			if (cancelButton != null) {
				cancelButton.setText(isUg ? "ئەمەلدىن قالدۇرۇش" : "取消");
				cancelButton.setOnClickListener(this);
			}
		} else {
			// 需要付费：隐藏下载语音和取消按钮组，显示单独的取消按钮
			if (actionButtonsLayout != null) {
				actionButtonsLayout.setVisibility(View.GONE);
			}
			if (cancelButtonPaid != null) {
				cancelButtonPaid.setVisibility(View.VISIBLE);
				cancelButtonPaid.setText(isUg ? "ئەمەلدىن قالدۇرۇش" : "取消");
				cancelButtonPaid.setOnClickListener(this);
			}
		}
		
		// 设置标签和价格
		TextView voiceNameLabel = view.findViewById(R.id.voice_name_label);
		if (voiceNameLabel != null) {
			voiceNameLabel.setText(isUg ? "ئاۋاز:" : "语音:");
		}
		TextView voicePriceLabel = view.findViewById(R.id.voice_price_label);
		TextView voicePriceView = view.findViewById(R.id.voice_price);
		if (voicePriceLabel != null && voicePriceView != null) {
			voicePriceLabel.setText(isUg ? "\u0628\u0627\u06be\u0627:" : "价格:");
			// 格式化价格显示
			if (mVoicePrice > 0) {
				// The format uses the default locale, so 12.5 shows as "12.50 ¥" where the decimal
				// mark is a dot; zero or negative prices show the free text instead.
				voicePriceView.setText(String.format("%.2f ¥", mVoicePrice));
			} else {
				voicePriceView.setText(isUg ? "ھەقسىز" : "免费");
			}
		}

		if (getActivity() == null) {
			return super.onCreateDialog(savedInstanceState);
		}

		// 使用AlertDialog，但隐藏默认标题
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("")
				.setView(view)
				.create();

		// Back presses and outside touches close the dialog without passing through onClick, so
		// the listener is not called in those cases.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		setCancelable(true);

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Each branch dismisses first. Payment clicks pass the method code "wx" or "ali" to
		// TtsActivity together with the listener, so the payment result is reported from there,
		// and a host that is not a TtsActivity gets only the dismiss.
		int id = v.getId();
		if (id == R.id.pay_wechat_button) {
			// 微信支付按钮点击
			dismiss();
			if (getActivity() != null && getActivity() instanceof TtsActivity) {
				TtsActivity ttsActivity = (TtsActivity) getActivity();
				ttsActivity.startVoicePayment(mVoiceId, mVoicePrice, mVoiceIndex, mListener, "wx");
			}
		} else if (id == R.id.pay_alipay_button) {
			// 支付宝支付按钮点击
			dismiss();
			if (getActivity() != null && getActivity() instanceof TtsActivity) {
				TtsActivity ttsActivity = (TtsActivity) getActivity();
				ttsActivity.startVoicePayment(mVoiceId, mVoicePrice, mVoiceIndex, mListener, "ali");
			}
		} else if (id == R.id.download_voice_button) {
			// 下载语音按钮点击
			dismiss();
			// Reports the index, not the id, matching the value given to onPaymentConfirmed by the
			// paid path's handler.
			if (mListener != null) {
				mListener.onPaymentConfirmed(mVoiceIndex);
			}
		} else if (id == R.id.cancel_button || id == R.id.cancel_button_paid) {
			// 取消按钮点击
			dismiss();
			if (mListener != null) {
				mListener.onPaymentCanceled();
			}
		}
	}
}
