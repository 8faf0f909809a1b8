/*
 * Provides a developer lab for the lexicon translation engine. onCreate admits dev accounts, or
 * any caller started with the allow_without_dev_account extra set. It fills a spinner with every
 * MissingWordPolicy and keeps the shared LexiconTranslator's policy in step with it. The buttons
 * reload the asset lexicon, sync from the server, or translate the trimmed input as a word or a
 * sentence, writing the text to the output view and the trace steps, one per line, to the trace
 * view. showStats refreshes the lexicon sizes and revisions after load, reload and sync.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import lexicon.BundleStorage;
import lexicon.LexiconTranslator;
import lexicon.MissingWordPolicy;
import lexicon.TraceStep;
import lexicon.TranslationResult;
import lexicon.TranslationService;

import java.util.ArrayList;
import java.util.List;

public class TranslationEngineLabActivity extends BaseActivity implements View.OnClickListener {

    public Spinner policySpinner;
    public EditText inputField;
    public TextView outputView;
    public TextView traceView;
    public TextView statsView;

    /**
     * The flag travels as an intent extra that onCreate reads; true lets a non-dev account in.
     */
    public static void start(Activity activity, boolean allowWithoutDevAccount) {
        Intent intent = new Intent(activity, TranslationEngineLabActivity.class);
        intent.putExtra("allow_without_dev_account", allowWithoutDevAccount);
        activity.startActivity(intent);
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_translation_engine_lab;
    }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        if (!isOnCreateOk()) {
            return;
        }
        boolean ok = MapApplication.isDev() || getIntent().getBooleanExtra("allow_without_dev_account", false);
        if (!ok) {
            showToast("Need to be Dev");
            // The activity is finished here, so a non-dev caller never stays on a screen whose
            // views were not wired.
            finish();
            return;
        }

        statsView = findViewById(R.id.lab_lexicon_stats);
        policySpinner = findViewById(R.id.lab_policy_spinner);
        inputField = findViewById(R.id.lab_input);
        outputView = findViewById(R.id.lab_output);
        traceView = findViewById(R.id.lab_trace);

        MissingWordPolicy[] policies = MissingWordPolicy.values();
        String[] labels = new String[policies.length];
        for (int i = 0; i < policies.length; i++) {
            // Labels follow enum order, so spinner position i maps straight back to policies[i] in
            // the selection listener.
            labels[i] = policies[i].name();
        }
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels);
        policySpinner.setAdapter(adp);
        MissingWordPolicy current = LexiconTranslator.getInstance().getMissingWordPolicy();
        // The entry matching the translator's current policy is preselected; if none matches, the
        // spinner keeps its default position.
        for (int i = 0; i < policies.length; i++) {
            if (policies[i] == current) {
                policySpinner.setSelection(i);
                break;
            }
        }
        policySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Each selection writes straight to the translator singleton, so the chosen policy
                // applies to every later translation through that instance.
                LexiconTranslator.getInstance().setMissingWordPolicy(policies[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.lab_btn_word).setOnClickListener(this);
        findViewById(R.id.lab_btn_sentence).setOnClickListener(this);
        findViewById(R.id.lab_btn_reload).setOnClickListener(this);
        findViewById(R.id.lab_btn_sync_server).setOnClickListener(this);

        showStats();
    }

    public final void showStats() {
        LexiconTranslator e = LexiconTranslator.getInstance();
        int asset = e.getAssetLexiconSize();
        int remote = e.getRemoteLexiconSize();
        // The revision saved in local storage and the one the translator holds are shown side by
        // side so the two can be compared.
        long revSaved = BundleStorage.getSavedRevision(this);
        long revServer = e.getServerBundleRevision();
        statsView.setText(
                "assets/zh_ug_lexicon.tsv: " + asset + " تۈر\n"
                        + "سېرۋېر لۇغىتى (يەرلىك): " + remote + " تۈر\n"
                        + "ساقلانغان revision: " + revSaved + " | ماتور revision: " + revServer + "\n"
                        + "API: TranslationEngineApi.translateWord / translateSentence / syncFromServer");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lab_btn_reload) {
            LexiconTranslator.getInstance().reloadFromAssets(this);
            showStats();
            outputView.setText("قايتا يۈكلەندى.");
            traceView.setText("");
            return;
        }
        if (id == R.id.lab_btn_sync_server) {
            outputView.setText("تورغا ئۇلىنىۋاتىدۇ…");
            // The outcome arrives through the callback, and showResult then refreshes the stats
            // and shows the message with a success or failure prefix.
            TranslationService.syncFromServer(this, (ok, msg) -> showResult(ok, msg));
            return;
        }

        CharSequence editable = inputField.getText();
        // Null text is treated as empty, and surrounding whitespace is trimmed before translating.
        String src = editable == null ? "" : editable.toString().trim();
        List<TraceStep> trace = new ArrayList<>();
        // The word path fills the trace list passed in, while the sentence path returns a result
        // whose trace is copied into the same list.
        if (id == R.id.lab_btn_word) {
            String line = TranslationService.translateWord(this, src, trace);
            outputView.setText(line);
        } else if (id == R.id.lab_btn_sentence) {
            TranslationResult r = TranslationService.translateSentence(this, src, true);
            outputView.setText(r.text);
            trace.addAll(r.trace);
        } else {
            // Any other view id leaves both output views untouched.
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (TraceStep S : trace) {
            sb.append(S.toString()).append('\n');
        }
        traceView.setText(sb.toString());
    }

    private void showResult(boolean ok, String msg) {
        showStats();
        outputView.setText(ok ? ("مۇۋاپىق: " + msg) : ("مەغلۇپ: " + msg));
        traceView.setText("");
    }
}
