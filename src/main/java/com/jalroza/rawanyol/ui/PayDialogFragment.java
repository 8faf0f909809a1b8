/*
 * Shows a dialog built from the dialog_pay layout, with fonts applied through FontManager, and the
 * support view is the only control that has a listener. showFor reuses a fragment found under TAG
 * and returns early if that fragment is already added, so repeated calls do not stack dialogs. A
 * support click dismisses this dialog and opens VipServiceDialog, whose listener opens the
 * agreement page in WebActivity or goes to the VIP screen, depending on which activity hosts it.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.FontManager;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Key under which showFor both registers the fragment and looks it up.
     */
    public static final String TAG = "q";

    public static PayDialogFragment newInstance() {
        // The arguments bundle is left empty, so the fragment carries no arguments.
        Bundle args = new Bundle();
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void showFor(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Looks up an existing instance by TAG so a second call finds it rather than always
        // building a new one; one already added stays as it is.
        PayDialogFragment fragment = (PayDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = PayDialogFragment.newInstance();
        } else if (fragment.isAdded()) {
            return;
        }
        // Reached with either a new fragment or one that was found by tag but is not currently
        // added.
        fragment.show(fragmentManager, TAG);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on any other view id are ignored.
        if (id == R.id.support) {
            FragmentActivity activity = this.getActivity();
            // VipServiceDialog.show needs an AppCompatActivity, so any other host, or none, only
            // dismisses this dialog.
            if (activity instanceof AppCompatActivity) {
                // activity is a local captured before the dismiss, so the callbacks below still
                // use it after this fragment is gone.
                this.dismiss();
                VipServiceDialog vipDialog = VipServiceDialog.show(((AppCompatActivity) activity));
                vipDialog.setVipServiceListener(new VipServiceDialog.VipServiceListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onAgreementLink() {
                        //协议
                        try {
                            // The title text is chosen by isUg(), and any exception from building
                            // the URL or starting the page is caught and shown as a toast.
                            WebActivity.start(activity, app.http.ApiUrls.local("https://mapapp.example/kilxim/vip.html"), MapApplication.getStatic().isUg() ? "VIP مۇلازىمەت كېلىشىمى" : "会员服务协议");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (activity != null)
                                Toast.makeText(activity, MapApplication.getStatic().isUg() ? "تور بەت ئېچىش مەغلۇپ بولدى" : "打开网页失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onBecomeMember() {
                        // A MapActivity host opens VipActivity directly; other hosts go through
                        // MapActivity.startVip, and a RouteActivity host is finished afterwards.
                        if (activity instanceof MapActivity) {
                            VipActivity.start(activity);
                        } else {
                            MapActivity.startVip(activity);
                            if (activity instanceof RouteActivity) {
                                activity.finish();
                            }
                        }
                    }

                });

            } else {
                this.dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with a null parent because AlertDialog supplies its own container
        // through setView, and fonts are applied before the dialog is built.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pay, null, false);
        FontManager fontManager = FontManager.get(getActivity());
        fontManager.setFontRecursive((ViewGroup) view);
        view.findViewById(R.id.support).setOnClickListener(this);
        // An empty string is set as the title.
        return new AlertDialog.Builder(getActivity()).setTitle("").setView(view).create();
    }

}
