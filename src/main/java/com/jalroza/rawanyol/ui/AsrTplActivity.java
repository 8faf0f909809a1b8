/*
 * Dev-only screen for trying pattern templates against text. Templates arrive through a
 * PatternLoader.fillAsr callback into a selectable list. Tapping a template runs its own examples;
 * the Go button runs the typed text against the selected template or, when none is selected,
 * against all loaded templates. Each run builds a temporary pattern set, matches the text with
 * MultiPatternMatcher and prepends the input and its getUg() result to the message view.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.translate.PatternTemplate;
import app.translate.MultiPatternMatcher;
import app.translate.PatternLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板维护
 */
public class AsrTplActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity context) {
        Intent starter = new Intent(context, AsrTplActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tr;
    }

    public EditText inputText;
    public TextView messageView;

    public NameZhUgAdapter templateAdapter;
    public List<PatternTemplate> templates;

    /**
     * Only the first template argument is used. Passing null as the text makes runTemplate test
     * the template's examples.
     */
    private void onTemplateClick(PatternTemplate trObj, final PatternTemplate trObj1) {
        runTemplate(trObj, null);
    }

    public final void appendMessage(String msg) {
        // Prepends, so the newest output is always at the top.
        messageView.setText(msg + "\n" + messageView.getText());
    }

    public final void appendTranslation(List<PatternTemplate> alertSoundList, String str) {
        // Each call builds a fresh temporary pattern set from the given list, so only those
        // templates take part in the match. The output is the input, the matched result and a
        // separator line.
        appendMessage(str + "\n" + new MultiPatternMatcher(PatternLoader.makeTemporary(alertSoundList), str).getUg() + "\n-------");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnGo) {
            final String whatToTranslate = inputText.getText().toString();
            // With no selection, the text is tested against every loaded template.
            runTemplate(templateAdapter.getSelectedItem(), whatToTranslate);
        }
    }

    private void onTemplatesLoaded(final List<PatternTemplate> templates) {
        this.templates = templates;
        templateAdapter.updateItemList(templates);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) return;
        // Non-dev builds stop after the toast, with no views bound and no listeners attached.
        if (!MapApplication.isDev()) {
            showToast("Need to be Dev");
            return;
        }

        inputText = findViewById(R.id.txt);

        final RecyclerView layers = findViewById(R.id.trs);

        final AsrTplActivity that = this;
        templateAdapter = new NameZhUgAdapter();
        templateAdapter.setClickListener(that::onTemplateClick);
        layers.setAdapter(templateAdapter);
        layers.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        layers.addItemDecoration(dividerItemDecoration);

        messageView = findViewById(R.id.message);

        // Until this callback runs, templates stays null, and a full test without a selection
        // passes that field.
        PatternLoader.fillAsr(true, that::onTemplatesLoaded);
        findViewById(R.id.btnGo).setOnClickListener(this);
    }

    public final void runTemplate(PatternTemplate tr, String str) {
        // There are four cases. No template and no text appends a fixed message. No template with
        // text runs the full test. A template without text runs each non-empty example. A template
        // with text runs just that text.
        if (tr == null) {
            if (TextUtils.isEmpty(str)) {
                appendMessage("مەزمۇن يېزىڭ");
                return;
            }
            appendMessage("قېلىپ تاللانمىغان. تولۇق سىناق.");
            appendTranslation(templates, str);
            return;
        }
        List<PatternTemplate> alertSoundList = new ArrayList<>();
        alertSoundList.add(tr);
        if (TextUtils.isEmpty(str)) {
            for (String example : tr.examples) {
                if (TextUtils.isEmpty(example)) continue;
                appendTranslation(alertSoundList, example);
            }
        } else {
            appendTranslation(alertSoundList, str);
        }
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }
}
