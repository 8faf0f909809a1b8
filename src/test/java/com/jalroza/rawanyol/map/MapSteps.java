package com.jalroza.rawanyol.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;

import java.util.List;
import java.util.Map;

/** Steps a person takes on the map and search screens (test host only). */
final class MapSteps {
    private MapSteps() {
    }

    /** Logs in through the main screen's SMS dialog, with the code the server replacement sent. */
    static void logIn(Activity main, String tel) {
        LoginRegisterDialog dialog = LoginRegisterDialog.getPresent((AppCompatActivity) main);
        dialog.smsLoginOptionButton.performClick();
        dialog.agreeCheckBox.setChecked(true);
        dialog.phoneInput.setText(tel);
        dialog.dialogView.findViewById(R.id.send_button).performClick();
        String[] sum = dialog.securityQuestionText.getText().toString().split("[^0-9]+");
        dialog.securityAnswerInput.setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        dialog.securityConfirmButton.performClick();
        StartDriver.settle(2000);
        List<Map<String, String>> sent = server.StubServer.store().reports("sms");
        dialog.verificationCodeInput.setText(sent.get(sent.size() - 1).get("code"));
        dialog.loginButton.performClick();
        StartDriver.settle(2000);
    }

    /** Presses a view and opens the screen the app starts from it. */
    static Activity press(StartDriver driver, View v) {
        v.performClick();
        StartDriver.idle(200);
        Intent next = StartDriver.nextStartedScreen();
        if (next == null) throw new AssertionError("no screen opened by " + StartDriver.idName(v));
        Activity a = driver.open(next);
        StartDriver.settle(1500);
        return a;
    }
}
