/*
 * Runs a SQL string typed by a developer against the app database and appends what comes back to a
 * text view. onCreate wires the input, the output and the Go button only for dev accounts. onClick
 * hands the text to Database.query and writes a header line of column names, then one
 * comma-separated line per row, or "empty" when no row comes back. A query that throws is only
 * logged, so the view gets no new text for it.
 */
package com.jalroza.rawanyol.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.AppLog;

import com.jalroza.rawanyol.data.Database;

public class SqlActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SqlActivity";
    public TextView resultView;
    public EditText sqlInput;

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sql;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnGo) {
            String outer = sqlInput.getText().toString();
            Database db = MapApplication.database();
            Cursor cursor = null;
            try {
                // Null is passed as the second argument, so the string runs exactly as typed.
                cursor = db.query(outer, null);
                // moveToFirst is false when there are zero rows, which sends control to the
                // "empty" branch.
                if (cursor.moveToFirst()) {
                    int columnCount = cursor.getColumnCount();
                    resultView.append(TextUtils.join(", ", cursor.getColumnNames()) + "\n");
                    do {
                        StringBuilder sb = new StringBuilder();
                        // Column 0 is written before the loop so the separator goes only between
                        // values: a row with values a, b and c prints "a, b, c".
                        sb.append(cursor.getString(0));
                        for (int i = 1; i < columnCount; i++) {
                            sb.append(", ").append(cursor.getString(i));
                        }
                        resultView.append(sb.append("\n"));
                    } while (cursor.moveToNext());
                } else {
                    resultView.append("empty\n");
                }
            } catch (Exception ex) {
                AppLog.d(TAG, ex.getMessage());
            } finally {
                // The cursor stays null when query throws before returning, so only a cursor that
                // was really opened gets closed, whether its rows were read or not.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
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
        sqlInput = findViewById(R.id.txtSql);
        resultView=findViewById(R.id.message);
        findViewById(R.id.btnGo).setOnClickListener(this);
    }
}
