package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.databinding.DialogLogoutBinding;

import app.core.FontManager;
import app.core.SessionManager;

/**
 * Asks before logging out. Logging out ends the session (SessionManager.logout) and closes the
 * screen that showed the dialog, so the map screen asks for a login again.
 */
public class LogoutDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "logout";

    public static LogoutDialog newInstance() {
        LogoutDialog dialog = new LogoutDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogLogoutBinding binding = DialogLogoutBinding.inflate(getLayoutInflater());
        binding.title.setText(R.string.logout_title);
        binding.message.setText(R.string.logout_message);
        binding.logout.setOnClickListener(this);
        binding.no.setOnClickListener(this);
        FontManager.get(requireContext()).setFontRecursive(binding.getRoot());
        return new AlertDialog.Builder(requireContext()).setView(binding.getRoot()).create();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout) {
            SessionManager.getInstance().logout(MapApplication.getStatic());
            FragmentActivity activity = getActivity();
            dismissAllowingStateLoss();
            if (activity != null) {
                activity.finish();
            }
        } else {
            dismissAllowingStateLoss();
        }
    }
}
