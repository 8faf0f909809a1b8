/*
 * Gives developers a screen for trying the pattern templates fetched from the server. onCreate
 * requests the list through RemoteApi.getTrs, and the callback stores it in items, registers it
 * with TemplatePatternMatcher and shows it in the adapter. Pressing Go or tapping a row calls
 * translate, which picks the templates and the inputs to use and hands each pair to
 * translateAndAppend. Each result is prepended to the output view, so the newest block is on top.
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

import app.core.RemoteApi;

import app.translate.PatternTemplate;
import app.translate.TemplatePatternMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TrActivity extends BaseActivity implements View.OnClickListener {
    public EditText inputField;
    public TextView outputView;
    public NameZhUgAdapter adapter;
    public List<PatternTemplate> items;

    /**
     * The second item is ignored, and user input is passed as null, so tapping a row runs that
     * row's own examples.
     */
    private void onItemClicked(PatternTemplate selectedItem, PatternTemplate expandedItem) {
        translate(selectedItem, null);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TrActivity.class);
        activity.startActivity(intent);
    }

    public final void appendOutput(String text) {
        // The new text goes above the older output rather than after it.
        outputView.setText(text + "\n" + outputView.getText());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tr;
    }

    public final void translate(PatternTemplate template, String userInput) {
        // With no template selected, empty input only shows a prompt; otherwise the whole items
        // list is tried against the input.
        if (template == null) {
            if (TextUtils.isEmpty(userInput)) {
                appendOutput("مەزمۇن يېزىڭ");
                return;
            }

            appendOutput("قېلىپ تاللانمىغان. تولۇق سىناق.");
            translateAndAppend(items, userInput);
            return;
        }

        List<PatternTemplate> selected = new ArrayList<>();
        selected.add(template);
        // With a template and no input, each non-empty example of that template is run on its own,
        // so there is one output block per example.
        if (TextUtils.isEmpty(userInput)) {
            for (String example : template.examples) {
                if (TextUtils.isEmpty(example))
                    continue;
                translateAndAppend(selected, example);
            }
        } else {
            translateAndAppend(selected, userInput);
        }
    }

    public final void translateAndAppend(List<PatternTemplate> selected, String input) {
        // Only the given templates are registered with the static matcher before it is built for
        // the input, and the registration is cleared after the translation is read.
        TemplatePatternMatcher.fillPatterns(selected);
        TemplatePatternMatcher translator = new TemplatePatternMatcher(input);
        // Each block is the input line, the translated line and a dashed separator.
        String result = input + "\n" + translator.getUg() + "\n-------";
        appendOutput(result);
        TemplatePatternMatcher.clearPatterns();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnGo) {
            PatternTemplate selected = adapter.getSelectedItem();
            String userInput = inputField.getText().toString();
            translate(selected, userInput);
        }
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        if (!isOnCreateOk()) {
            return;
        }
        if (!MapApplication.isDev()) {
            showToast("Need to be Dev");
            return;
        }
        inputField = findViewById(R.id.txt);
        RecyclerView recyclerView = findViewById(R.id.trs);
        this.adapter = new NameZhUgAdapter();
        adapter.setClickListener(this::onItemClicked);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        outputView = findViewById(R.id.message);
        Consumer<List<PatternTemplate>> consumer = new Consumer<List<PatternTemplate>>() {
            @Override
            public void accept(List<PatternTemplate> patternTemplates) {
                // A null list from the server is reported in the output, and items and the adapter
                // are left as they were.
                if (patternTemplates == null) {
                    appendOutput("Server NULL");
                    return;
                }
                items = patternTemplates;
                TemplatePatternMatcher.fillPatterns(patternTemplates);
                adapter.updateItemList(patternTemplates);
            }
        };
        RemoteApi.getTrs(consumer, true);
        findViewById(R.id.btnGo).setOnClickListener(this);
    }
}
