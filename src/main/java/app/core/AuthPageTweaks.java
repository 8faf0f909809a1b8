/*
 * Adjusts the views of a third-party one-tap phone-number login activity after the SDK has built
 * them, by searching the window's decor view tree. adjustAuthPageLayout runs applyAuthLayoutFixes
 * once right away and again at three delays. Each pass centers the verification-code text, swaps
 * the carrier slogan for a string resource, loosens the protocol text, sizes the checkbox and adds
 * a touch guard to the login control. Finders try resource ids looked up by name first, then fall
 * back to depth-first walks that match text keywords. View tags stop the slogan listener and the
 * guard from being added more than once, and the guard ends in promptAgreeRequired.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroza.rawanyol.R;

/**
 * 阿里云「本机号码一键登录」授权页的界面微调。
 * <p>
 * 该页面由 SDK 内嵌的 {@code LoginAuthActivity} 渲染，这里在 Activity 中递归查找 / 修改已存在的 View。
 * 每个方法都是防御性的（找不到目标 View 时直接 return）。
 * <p>
 * 包含的处理：
 * <ul>
 *   <li>用户未勾协议直接点登录时弹自定义 Toast</li>
 *   <li>验证码居中</li>
 *   <li>运营商 Slogan 本地化</li>
 *   <li>协议文本行距与最大行数</li>
 *   <li>协议勾选框尺寸</li>
 * </ul>
 */
public final class AuthPageTweaks {

    /**
     * 对阿里云授权页做布局微调。
     * 延迟多次执行（350 / 900 / 1800ms）。
     */
    public static void adjustAuthPageLayout(Activity activity) {
        // A null activity or any other activity class returns here with no work, so this can be
        // called for every activity.
        if (!isLoginAuthActivity(activity)) return;
        View root = activity.getWindow().getDecorView();
        if (root == null) return;
        // The same task is posted four times (next loop turn, then 350, 900 and 1800 ms) so views
        // the SDK adds late are still fixed; repeating is harmless because the steps reapply fixed
        // values or are guarded by tags.
        Runnable task = () -> applyAuthLayoutFixes(root, activity);
        root.post(task);
        root.postDelayed(task, 350);
        root.postDelayed(task, 900);
        root.postDelayed(task, 1800);
    }

    /** 判断是否为阿里云 SDK 的授权页 Activity。 */
    public static boolean isLoginAuthActivity(Activity activity) {
        return activity != null && "com.mobile.auth.gatewayauth.LoginAuthActivity".equals(activity.getClass().getName());
    }

    /** 强制验证码居中。 */
    public static void centerCodeText(View root) {
        // The code view is found by its text, taking the first match in depth-first order, not by
        // id.
        TextView code = findVerificationCodeView(root);
        if (code == null) return;
        code.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams params = code.getLayoutParams();
        // Horizontal gravity only has a visible effect when the view is wider than its text, so
        // the width is widened to MATCH_PARENT; with no layout params only the gravity is set.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            code.setLayoutParams(params);
        }
    }

    /** 把运营商 Slogan ("中国移动 提供认证服务" 等默认文本) 替换为本地化资源。 */
    public static void localizeSlogan(Activity activity, View root) {
        TextView slogan = findNumberView(root);
        if (slogan == null) return;
        CharSequence current = slogan.getText();
        // Null text is treated as empty, which makes getCarrierSlogan return the default slogan
        // resource.
        String replacement = getCarrierSlogan(activity, current != null ? current.toString() : "");
        // Returning when the text already equals the replacement stops later passes from rewriting
        // the same text.
        if (TextUtils.isEmpty(replacement) || replacement.contentEquals(current)) return;
        slogan.setText(replacement);
        // The tag marks that the layout listener is attached; without it each of the four delayed
        // passes would add another listener that runs onSloganLayoutChanged on every layout.
        if (slogan.getTag(R.id.tag_alibaba_slogan_localized) == null) {
            slogan.setTag(R.id.tag_alibaba_slogan_localized, Boolean.TRUE);
            slogan.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, orr, ob) ->
                    onSloganLayoutChanged(slogan, activity, v, l, t, r, b, ol, ot, orr, ob));
        }
    }

    /** 协议文本行距放宽 + 最多 4 行。 */
    public static void styleProtocolText(View root) {
        TextView protocol = findProtocolTextView(root);
        if (protocol == null) return;
        // Adds no extra pixels and multiplies line height by 1.15, so each line is 15% taller.
        protocol.setLineSpacing(0, 1.15f);
        protocol.setMaxLines(4);
    }

    /** 设置协议勾选框尺寸。{@code dp} 期望尺寸。 */
    public static void resizeCheckBox(View root, int dp) {
        View checkBox = findCheckBoxRecursive(root);
        if (checkBox == null) return;
        float density = checkBox.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, for example 20 dp at density 2.75 gives round(55.0) = 55 px for
        // both width and height.
        int wanted = Math.round(dp * density);
        ViewGroup.LayoutParams params = checkBox.getLayoutParams();
        if (params != null) {
            params.width = wanted;
            params.height = wanted;
            checkBox.setLayoutParams(params);
        }
        // Scale is reset to 1 so the drawn box matches the laid-out pixel size and is not left
        // enlarged by pulseCheckBox.
        checkBox.setScaleX(1.0f);
        checkBox.setScaleY(1.0f);
    }

    /** 给登录按钮加触摸拦截：用户未勾协议时点登录弹 Toast + 震动协议区。 */
    public static void installPrivacyGuard(Activity activity, View root) {
        if (activity == null || root == null) return;
        View loginView = findLoginView(root);
        if (loginView == null) return;
        // The tag makes this idempotent across the repeated layout passes, so the listener is set
        // only once per login view.
        if (Boolean.TRUE.equals(loginView.getTag(R.id.tag_alibaba_privacy_guard))) return;
        loginView.setTag(R.id.tag_alibaba_privacy_guard, Boolean.TRUE);
        // The listener consumes ACTION_UP while the box is unchecked, so the view never gets the
        // click and login does not start.
        loginView.setOnTouchListener((v, event) -> onPrivacyGuardTouch(root, activity, v, event));
    }

    /** 未勾协议时弹自定义 Toast + 震动协议容器 + 脉冲复选框。 */
    public static void shakePrivacyInstruction(Activity activity) {
        if (!isLoginAuthActivity(activity)) return;
        View root = activity.getWindow().getDecorView();
        if (root == null) return;
        // Posting defers the prompt until the current message finishes, when the view tree is in
        // place.
        root.post(() -> promptAgreement(activity, root));
    }

    /** 同 {@link #shakePrivacyInstruction(Activity)}，root 来自调用方。 */
    public static void promptAgreement(Activity activity, View root) {
        promptAgreeRequired(activity, root);
    }

    public static void promptAgreeRequired(Activity activity, View root) {
        CheckBox checkBox = findCheckBoxRecursive(root);
        // Only a checked box skips the prompt; a missing checkbox still shows the toast and shake.
        if (checkBox != null && checkBox.isChecked()) return;
        Toast.makeText(activity, LocaleManager.getStringForSelectedLanguage(activity, R.string.alibaba_auth_agree_required), Toast.LENGTH_SHORT).show();
        // The shake target falls back in order: the checkbox's parent, the protocol text's parent,
        // the protocol text, then the checkbox itself; if all are null, shakeView does nothing.
        View target = findProtocolContainer(root, checkBox);
        if (target == null) {
            target = findProtocolTextView(root);
            if (target == null) target = checkBox;
        }
        shakeView(target);
        pulseCheckBox(checkBox);
    }

    public static void shakeView(View target) {
        if (target == null) return;
        // Cancelling any running property animation and zeroing translation lets repeated taps
        // start each shake from the resting position.
        target.animate().cancel();
        target.setTranslationX(0f);
        ObjectAnimator shake = ObjectAnimator.ofFloat(target, View.TRANSLATION_X,
                0f, -12f, 12f, -12f, 12f, -12f, 12f, 0f);
        shake.setDuration(480);
        shake.start();
    }

    public static void pulseCheckBox(CheckBox checkBox) {
        if (checkBox == null) return;
        checkBox.animate().cancel();
        checkBox.setScaleX(1.0f);
        checkBox.setScaleY(1.0f);
        // The checkbox grows to 1.22x in 140 ms and the end action shrinks it back in another 140
        // ms, so a pulse takes about 280 ms; a null checkbox gets no pulse.
        checkBox.animate()
            .scaleX(1.22f).scaleY(1.22f)
            .setDuration(140)
            .withEndAction(() -> resetCheckBoxScale(checkBox))
            .start();
    }

    public static void resetCheckBoxScale(CheckBox checkBox) {
        checkBox.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140).start();
    }

    // ---------- View 查找 helper ----------

    public static String getCarrierSlogan(Activity activity, String currentText) {
        // Matching order decides the result: the first keyword maps to the unicom resource, the
        // next two to the telecom resource, and any other text, including empty text, gets the
        // default slogan.
        if (currentText.contains("联通")) return activity.getString(R.string.alibaba_auth_slogan_unicom);
        if (currentText.contains("电信") || currentText.contains("天翼")) return activity.getString(R.string.alibaba_auth_slogan_telecom);
        return activity.getString(R.string.alibaba_auth_slogan);
    }

    public static void applyAuthLayoutFixes(View root, Activity activity) {
        // Each step finds its own view, so a view that is missing skips only that step; the 20 dp
        // checkbox size is fixed here.
        centerCodeText(root);
        localizeSlogan(activity, root);
        styleProtocolText(root);
        // 协议勾选框设为 20dp
        resizeCheckBox(root, 20);
        installPrivacyGuard(activity, root);
    }

    public static View findLoginViewById(View v) {
        return findViewByResName(v, "authsdk_login_view");
    }

    public static CheckBox findCheckBox(View v) {
        Context ctx = v.getContext();
        if (ctx == null) return null;
        String pkg = ctx.getPackageName();
        // Names are resolved in the app's own package; getIdentifier returns 0 for a missing name,
        // and those ids are skipped.
        int[] ids = {
            ctx.getResources().getIdentifier("pns_protocol_checkbox", "id", pkg),
            ctx.getResources().getIdentifier("authsdk_checkbox_view", "id", pkg),
            ctx.getResources().getIdentifier("checkbox", "id", pkg),
        };
        for (int id : ids) {
            if (id == 0) continue;
            View found = v.findViewById(id);
            // A view with a matching id that is not a CheckBox is ignored, and the next name is
            // tried.
            if (found instanceof CheckBox) return (CheckBox) found;
        }
        return null;
    }

    public static CheckBox findCheckBoxRecursive(View v) {
        // A named id match anywhere in the subtree wins; otherwise the first CheckBox in
        // depth-first order is returned.
        CheckBox direct = findCheckBox(v);
        if (direct != null) return direct;
        if (v instanceof CheckBox) return (CheckBox) v;
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                CheckBox found = findCheckBoxRecursive(vg.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView findProtocolTextView(View v) {
        Context ctx = v.getContext();
        if (ctx != null) {
            String pkg = ctx.getPackageName();
            // Unlike findViewByResName, this id is looked up only in the app's package before
            // falling back to a text search.
            int id = ctx.getResources().getIdentifier("pns_protocol_textview", "id", pkg);
            if (id != 0) {
                View found = v.findViewById(id);
                if (found instanceof TextView) return (TextView) found;
            }
        }
        // CheckBox is excluded because it extends TextView, and its label could contain agreement
        // words.
        if (v instanceof TextView && !(v instanceof CheckBox)) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text != null && isAgreementText(text.toString())) return tv;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                TextView found = findProtocolTextView(vg.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View findProtocolContainer(View root, CheckBox checkBox) {
        if (checkBox != null) {
            ViewParent parent = checkBox.getParent();
            // The checkbox's parent is preferred because it is the row or container around the
            // box, so the whole area shakes.
            if (parent instanceof View) return (View) parent;
        }
        TextView protocol = findProtocolTextView(root);
        if (protocol != null) {
            ViewParent parent = protocol.getParent();
            if (parent instanceof View) return (View) parent;
            return protocol;
        }
        return null;
    }

    public static View findViewByResName(View v, String resName) {
        Context ctx = v.getContext();
        if (ctx == null) return null;
        String pkg = ctx.getPackageName();
        int id = ctx.getResources().getIdentifier(resName, "id", pkg);
        // When the app package has no such id, the SDK's own package is tried, since its layouts
        // may keep their ids there.
        if (id == 0) id = ctx.getResources().getIdentifier(resName, "id", "com.mobile.auth.gatewayauth");
        if (id == 0) return null;
        return v.findViewById(id);
    }

    public static View findLoginView(View v) {
        // Each level first tries the id lookup on its subtree, then the view itself by text, then
        // every child.
        View byId = findLoginViewById(v);
        if (byId != null) return byId;
        if (isLoginButton(v)) return v;
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup vg = (ViewGroup) v;
        View best = null;
        int bestArea = 0;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            View candidate = findLoginView(child);
            if (candidate == null) continue;
            int area = candidate.getWidth() * candidate.getHeight();
            // Among child matches the largest area wins, and ties go to the later child because of
            // >=; before layout all areas are 0, so the last match wins. For example, a 0x0 match
            // followed by a 300x48 one (area 14400) picks the second.
            if (area >= bestArea) {
                bestArea = area;
                best = candidate;
            }
        }
        return best;
    }

    public static boolean isLoginButton(View v) {
        if (!(v instanceof TextView) && !(v instanceof Button)) return false;
        // A view is rejected only when it is both not clickable and disabled.
        if (!v.isClickable() && !v.isEnabled()) return false;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (text == null || text.length() == 0) return false;
        String value = text.toString();
        // Verification-code labels (including an escaped-Unicode form) and SMS labels are excluded
        // first, so an SMS login button whose text also contains a login word is not chosen.
        if (value.contains("验证码") || value.contains("\u064a\u06d5\u0646\u062c\u06d0\u06ad\u0645\u0627")) return false;
        if (value.contains("短信")) return false;
        return value.contains("登录")
            || value.contains("\u0643\u0649\u0631\u0649\u0634")
            || value.contains("\u0646\u06c7\u0645\u06c7\u0631")
            || value.contains("号码")
            || value.contains("本机")
            || value.contains("一键")
            || value.contains("Login");
    }

    public static boolean isCarrierText(String text) {
        if (TextUtils.isEmpty(text)) return false;
        // True for carrier names in Chinese or English or for the authentication-service phrases;
        // empty or null text is false.
        return text.contains("中国移动")
            || text.contains("中国联通")
            || text.contains("中国电信")
            || text.contains("天翼")
            || text.contains("提供认证")
            || text.contains("认证服务")
            || text.contains("China Mobile")
            || text.contains("China Unicom")
            || text.contains("China Telecom");
    }

    public static TextView findCarrierTextView(View v) {
        if (v instanceof TextView && !(v instanceof CheckBox)) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            // Agreement text is excluded even when it mentions carrier terms, so the protocol line
            // is never mistaken for the slogan.
            if (text != null && isCarrierText(text.toString()) && !isAgreementText(text.toString())) return tv;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                TextView found = findCarrierTextView(vg.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean isSloganCandidate(TextView tv) {
        if (tv.getId() == R.id.tag_alibaba_slogan_localized) return false;
        CharSequence text = tv.getText();
        return text != null && text.length() != 0 && isCarrierText(text.toString());
    }

    public static TextView findNumberView(View v) {
        // The number view is looked up first, but a carrier-text match anywhere in the tree takes
        // priority; siblings of the number view are only a fallback.
        View numberView = findViewByResName(v, "authsdk_number_view");
        TextView carrier = findCarrierTextView(v);
        if (carrier != null) return carrier;
        if (numberView == null) return null;
        ViewParent parent = numberView.getParent();
        if (!(parent instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) parent;
        boolean seen = false;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The seen flag limits the fallback to TextView siblings that come after the number
            // view in child order.
            if (child == numberView) { seen = true; continue; }
            if (!seen || !(child instanceof TextView)) continue;
            TextView tv = (TextView) child;
            if (isSloganCandidate(tv)) return tv;
        }
        return null;
    }

    public static boolean isAgreementText(String text) {
        if (TextUtils.isEmpty(text)) return false;
        // Matches any of several agreement keywords, some given as escaped Unicode and some in
        // Chinese; empty input is false.
        return text.contains("\u0626\u0648\u0642\u06c7\u062f\u06c7\u0645")
            || text.contains("\u062f\u06c8\u06af\u0644\u06d5\u0643")
            || text.contains("\u0642\u0648\u0634\u06c7\u0644\u06c7\u06ad")
            || text.contains("\u0642\u0648\u0634\u06c7\u0644\u0649\u0645\u06d5\u0646")
            || text.contains("我已阅读")
            || text.contains("阅读并同意")
            || text.contains("用户协议")
            || text.contains("隐私政策")
            || text.contains("\u0626\u0627\u0628\u0648\u0646\u062a\u0644\u0627\u0631")
            || text.contains("\u0634\u06d5\u062e\u0633\u0649\u064a");
    }

    public static TextView findVerificationCodeView(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text != null) {
                String value = text.toString();
                // Uses the same two keywords that isLoginButton uses to exclude code views.
                if (value.contains("验证码") || value.contains("\u064a\u06d5\u0646\u062c\u06d0\u06ad\u0645\u0627")) {
                    return tv;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                TextView found = findVerificationCodeView(vg.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean onPrivacyGuardTouch(View root, Activity activity, View view, MotionEvent event) {
        // Down and move events return false, so the view still handles its own press state and
        // only the release is intercepted.
        if (event.getAction() != MotionEvent.ACTION_UP) return false;
        CheckBox checkBox = findCheckBoxRecursive(root);
        // A missing checkbox is treated like an unchecked one, so the login tap is blocked and the
        // prompt shows.
        if (checkBox == null || !checkBox.isChecked()) {
            promptAgreeRequired(activity, root);
            return true;
        }
        return false;
    }

    public static void onSloganLayoutChanged(TextView tv, Activity activity, View view, int l, int t, int r, int b,
                                             int ol, int ot, int orr, int ob) {
        CharSequence text = tv.getText();
        if (text == null) return;
        // Text already set to the unicom or telecom resource is left as is, so a localized slogan
        // is not reset to the default.
        if (text.toString().equals(activity.getString(R.string.alibaba_auth_slogan_unicom))
                || text.toString().equals(activity.getString(R.string.alibaba_auth_slogan_telecom))) return;
        String fixed = getCarrierSlogan(activity, text.toString());
        // Setting text only when it differs keeps the listener from rewriting the view on every
        // layout, which could set off another layout.
        if (!fixed.contentEquals(text)) tv.setText(fixed);
    }
}
