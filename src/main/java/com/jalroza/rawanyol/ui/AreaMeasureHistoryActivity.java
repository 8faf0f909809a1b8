/*
 * Lists saved area measurements newest first, loaded from MeasureHistoryStore on create and on
 * every resume. Each row shows time, area, perimeter and point count. A tap reopens the
 * measurement in MapActivity by its store index, a long press asks to delete it, and a button
 * clears the whole store after confirmation. Because rows are shown in reverse, the parallel
 * storeIndices list maps each row position back to its store index. Every change reloads both
 * lists so they stay aligned.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.data.Area;

import app.core.BaseListAdapter;
import app.core.LocaleManager;
import app.core.MeasureHistoryStore;

public class AreaMeasureHistoryActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AreaMeasureHistoryActivity.class));
    }

    /**
     * Newest record first, the reverse of the store's order.
     */
    public final List<Area> records = new ArrayList<>();
    /** Parallel to {@link #records}: index of {@link #records} → storage index for delete/load. */
    public final List<Integer> storeIndices = new ArrayList<>();

    public RecyclerView historyList;
    public TextView emptyText;
    public BaseListAdapter<Area> historyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_area_measure_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) return;

        setTitle(getString(R.string.area_measure_history_title));

        historyList = findViewById(R.id.list);
        emptyText = findViewById(R.id.empty_text);

        historyAdapter = new BaseListAdapter<Area>() {
            @Override
            public int getItemLayoutId(int position) {
                return R.layout.item_area_measure_history;
            }

            @Override
            public void convert(ItemViewHolder holder, Area area, int position) {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // A timestamp of zero or less shows a dash instead of a date.
                String timeStr = area.timestampMs > 0 ? fmt.format(new Date(area.timestampMs)) : "—";
                holder.setText(R.id.item_time, timeStr);
                holder.setText(R.id.item_area, formatArea(area.areaM2));
                holder.setText(R.id.item_perimeter, formatPerimeter(area.perimeterM));
                holder.setText(R.id.item_points, LocaleManager.uiText(AreaMeasureHistoryActivity.this, area.points.size() + " points", area.points.size() + " نۇقتا", area.points.size() + " نۇكتە"));
                // position is captured when the row is bound; the open and delete paths check it
                // against storeIndices before use.
                holder.itemView.setOnClickListener(v -> openRecord(position));
                holder.itemView.setOnLongClickListener(v -> {
                    confirmDeleteItem(position);
                    // Returning true consumes the long press, so the click handler does not also
                    // open the record.
                    return true;
                });
            }
        };
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        historyList.setAdapter(historyAdapter);

        Button clearAllButton = findViewById(R.id.clear_all);
        final AreaMeasureHistoryActivity that = this;
        clearAllButton.setOnClickListener(that::onClearAllClick);

        reloadHistory();
    }

    private void onClearAllClick(View v) {
        confirmClearAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadHistory();
    }

    public final String formatArea(double areaM2) {
        String label = LocaleManager.uiText(this, "面积", "يۈز ئۆلچىمى", "اۋىم");
        // Locale.US keeps a dot as the decimal separator in every UI language. For example,
        // 1234.56 gives the label followed by ": 1234.6 m²".
        return String.format(Locale.US, "%s: %.1f m\u00B2", label, areaM2);
    }

    public final String formatPerimeter(double perimeterM) {
        String label = LocaleManager.uiText(this, "周长", "چەمبەر ئۇزۇنلۇقى", "\u067e\u06d0\u0631\u0649\u0645\u06d0\u062a\u0649\u0631");
        // Below 1000 the value is shown in metres; otherwise it is shown in kilometres with three
        // decimals, so 1534.2 becomes 1.534 km. Rounding happens after the test, so 999.96 prints
        // as 1000.0 m.
        if (perimeterM < 1000) {
            return String.format(Locale.US, "%s: %.1f m", label, perimeterM);
        }
        return String.format(Locale.US, "%s: %.3f km", label, perimeterM / 1000.0);
    }

    public final void confirmDeleteItem(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= storeIndices.size()) return;
        final AreaMeasureHistoryActivity that = this;
        new AlertDialog.Builder(this)
                .setTitle(R.string.area_measure_history_delete_title)
                .setMessage(R.string.area_measure_history_delete_message)
                .setPositiveButton(R.string.remove_ic, (dialog, which) -> that.deleteHistoryItem(position, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteHistoryItem(int position, DialogInterface dialog, int which) {
        // The store index is read when the user confirms. reloadHistory then rebuilds both lists
        // from the store so positions match it again.
        int storeIndex = storeIndices.get(position);
        MeasureHistoryStore.deleteAtStoreIndex(this, storeIndex);
        Toast.makeText(this, R.string.area_measure_history_deleted, Toast.LENGTH_SHORT).show();
        reloadHistory();
    }

    public final void confirmClearAll() {
        // With nothing listed, a toast replaces the confirmation dialog.
        if (records.isEmpty()) {
            Toast.makeText(this, R.string.area_measure_history_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final AreaMeasureHistoryActivity that = this;
        new AlertDialog.Builder(this)
                .setTitle(R.string.area_measure_history_clear_all)
                .setMessage(R.string.area_measure_history_clear_confirm)
                .setPositiveButton(R.string.remove_ic, that::clearAllHistory)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void clearAllHistory(DialogInterface dialog, int which) {
        MeasureHistoryStore.clearAll(this);
        Toast.makeText(this, R.string.area_measure_history_cleared, Toast.LENGTH_SHORT).show();
        reloadHistory();
    }

    public final void reloadHistory() {
        records.clear();
        storeIndices.clear();
        List<Area> tmp = MeasureHistoryStore.load(this);
        // Walks the store backwards so the newest entry comes first, recording each original
        // index. A store of A0, A1, A2 gives records A2, A1, A0 and storeIndices 2, 1, 0, so row 0
        // maps to store index 2.
        for (int i = tmp.size() - 1; i >= 0; i--) {
            records.add(tmp.get(i));
            storeIndices.add(i);
        }
        // Passes a copy rather than records itself.
        historyAdapter.updateItemList(new ArrayList<>(records));
        boolean empty = records.isEmpty();
        // Exactly one of the empty text and the list is visible.
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        historyList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public final void openRecord(int position) {
        if (position < 0 || position >= storeIndices.size()) return;
        int storeIndex = storeIndices.get(position);
        Intent intent = new Intent(this, MapActivity.class);
        // MapActivity receives the store index, not the row position. This activity finishes, so
        // going back from the map does not return to the list.
        intent.putExtra(MapActivity.EXTRA_AREA_MEASURE_RESTORE_INDEX, storeIndex);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

}
