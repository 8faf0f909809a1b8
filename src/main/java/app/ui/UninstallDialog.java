package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.databinding.DialogUninstallBinding;

import app.core.FontManager;

/**
 * Asks before removing the app; on yes, hands the package to the system uninstaller.
 */
public class UninstallDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "uninstall";

    public static UninstallDialog newInstance() {
        UninstallDialog dialog = new UninstallDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogUninstallBinding binding = DialogUninstallBinding.inflate(getLayoutInflater());
        binding.title.setText(R.string.uninstall_title);
        binding.message.setText(R.string.uninstall_message);
        binding.uninstall.setOnClickListener(this);
        binding.cancel.setOnClickListener(this);
        FontManager.get(requireContext()).setFontRecursive(binding.getRoot());
        return new AlertDialog.Builder(requireContext()).setView(binding.getRoot()).create();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uninstall) {
            Intent intent = new Intent(Intent.ACTION_DELETE,
                    Uri.parse("package:" + requireContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        dismissAllowingStateLoss();
    }
}
