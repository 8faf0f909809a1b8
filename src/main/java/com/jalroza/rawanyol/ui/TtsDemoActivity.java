/*
 * Demo screen that speaks text through the CruiseTtsManager singleton, built on the application
 * context. Three buttons speak the typed input, a fixed key string, or the second button's own
 * label, and the screen does not require login.
 */
package com.jalroza.rawanyol.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalroza.rawanyol.R;

import app.core.CruiseTtsManager;

import java.io.File;

public class TtsDemoActivity extends BaseActivity implements View.OnClickListener {
    public TextView textView;
    public EditText ttsInput;
    public Button speakButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        findViewById(R.id.buttonWav).setOnClickListener(this);
        speakButton = findViewById(R.id.button2nd);
        speakButton.setOnClickListener(this);
        findViewById(R.id.buttonAgreement).setOnClickListener(this);
        textView = findViewById(R.id.textview);
        ttsInput = findViewById(R.id.ttsText);
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public boolean shouldLogin() {
        return false;
    }

    public final void speak(String text) {
        // Empty or null text returns without creating or calling the TTS manager.
        if (TextUtils.isEmpty(text))
            return;

        CruiseTtsManager.getInstance(getApplicationContext()).playText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tts_demo;
    }

    @Override
    public void onClick(View v) {
        File fileDir = getExternalFilesDir(null);
        if (fileDir == null)
            getFilesDir();
        int id = v.getId();
        if (id == R.id.buttonWav) {
            // The current contents of the input field are spoken as typed.
            String text = String.valueOf(ttsInput.getText());
            speak(text);
        } else if (id == R.id.buttonAgreement) {
            speak("eqilganda_qikidigan_kilxim_name");
        } else if (id == R.id.button2nd) {
            // This button speaks whatever its own label reads.
            String text = String.valueOf(speakButton.getText());
            speak(text);
        }
    }

}
