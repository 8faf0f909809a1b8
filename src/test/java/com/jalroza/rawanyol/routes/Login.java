package com.jalroza.rawanyol.routes;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;

import java.util.List;
import java.util.Map;

/** Logs in through the main screen's SMS dialog, as in account/SmsLoginTest. */
final class Login {
    static void bySms(Activity main, String tel) {
        LoginRegisterDialog dialog = LoginRegisterDialog.getPresent((AppCompatActivity) main);
        dialog.smsLoginOptionButton.performClick();
        dialog.agreeCheckBox.setChecked(true);
        dialog.phoneInput.setText(tel);
        dialog.dialogView.findViewById(R.id.send_button).performClick();
        String[] sum = dialog.securityQuestionText.getText().toString().split("[^0-9]+");
        dialog.securityAnswerInput.setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        dialog.securityConfirmButton.performClick();
        StartDriver.settle(3000);
        List<Map<String, String>> sent = server.StubServer.store().reports("sms");
        dialog.verificationCodeInput.setText(sent.get(sent.size() - 1).get("code"));
        dialog.loginButton.performClick();
        StartDriver.settle(3000);
    }
}
