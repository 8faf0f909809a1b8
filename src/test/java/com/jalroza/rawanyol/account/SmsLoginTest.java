package com.jalroza.rawanyol.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.LoginRegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** SMS login through the login dialog of the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsLoginTest {
    private static final String TEL = "13912345678";

    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    /** SMS login in the dialog: phone number, agreement, "send code" behind a sum question, then the code the server sent. */
    public static void logIn(LoginRegisterDialog dialog, String tel) {
        if (dialog.smsLoginOptionButton.isShown()) dialog.smsLoginOptionButton.performClick();
        dialog.agreeCheckBox.setChecked(true);
        dialog.phoneInput.setText(tel);
        requestCode(dialog);
        List<Map<String, String>> sent = server.StubServer.store().reports("sms");
        assertEquals(tel, sent.get(sent.size() - 1).get("phone"));
        dialog.verificationCodeInput.setText(sent.get(sent.size() - 1).get("code"));
        dialog.loginButton.performClick();
        StartDriver.settle(3000);
    }

    static void requestCode(LoginRegisterDialog dialog) {
        dialog.dialogView.findViewById(R.id.send_button).performClick();
        assertEquals(View.VISIBLE, dialog.securityGateGroup.getVisibility());
        String[] sum = dialog.securityQuestionText.getText().toString().split("[^0-9]+");
        dialog.securityAnswerInput.setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        dialog.securityConfirmButton.performClick();
        StartDriver.settle(3000);
    }

    @Test
    public void smsCodeFromTheServerLogsTheUserIn() {
        Activity main = new StartDriver().runToMain(60000);
        assertFalse(MapApplication.getStatic().isLoggedIn());
        LoginRegisterDialog dialog = LoginRegisterDialog.getPresent((AppCompatActivity) main);
        assertNotNull("the main screen asks a new user to log in", dialog);

        logIn(dialog, TEL);

        assertTrue(MapApplication.getStatic().isLoggedIn());
        assertEquals(TEL, String.valueOf(MapApplication.getStatic().user.tel));
    }
}
