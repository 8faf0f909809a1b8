/*
 * Pulls coordinate batches of up to 100 from the server, converts each point from the COMMON
 * coordinate type with the map SDK's converter, and sends the converted batch back. The go button
 * starts a run. Each finished batch starts the next one while the stop flag is set, so a run ends
 * when the stop button clears the flag or a short batch arrives. Every step is logged at the top
 * of a text view.
 */
package com.jalroza.rawanyol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.RemoteApi;
import app.data.LonLat;
import app.map.ApiResponse;

public class LonlatActivity extends BaseActivity implements View.OnClickListener {
    public Button btnGo;
    public Button btnStop;
    public TextView message;

    /**
     * These flags gate the clicks: onClick ignores a press whose flag is false. The colour setters
     * below always change a flag and its button's text colour together.
     */
    public boolean enable_go;
    public boolean enable_stop = false;

    /**
     * Running count of points sent back across all batches since the activity was created.
     */
    public int total = 0;

    public final void _go() {
        disableGoButton();
        log("get from server");
        RemoteApi.getLonlats(100, (response) -> {
            handleResponse(response);
        });
        enabelStopButton();
    }

    public final void disableGoButton() {
        enable_go = false;
        btnGo.setTextColor(Color.LTGRAY);
    }

    public final void disableStopButton() {
        enable_stop = false;
        btnStop.setTextColor(Color.LTGRAY);
    }

    public final void enableGoButton() {
        enable_go = true;
        btnGo.setTextColor(Color.BLUE);
    }

    public final void enabelStopButton() {
        enable_stop = true;
        btnStop.setTextColor(Color.RED);
    }

    private void handleResponse(ApiResponse response) {
        // A null response ends the loop and restores the idle state, with go enabled and stop
        // disabled.
        if (response == null) {
            log("Error: invalid or null response");
            enableGoButton();
            disableStopButton();
            return;
        }
        List<LonLat> data = (List<LonLat>) response.data;
        logLonList(data);
    }

    public final void logLonList(List<LonLat> data) {
        CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON);
        for (LonLat lonlat : data) {
            lonlat.convert(converter);
        }
        RemoteApi.updateLonlats(data);
        // A batch shorter than the requested 100 is taken as the last one, so clearing the stop
        // flag here ends the loop below.
        if (data.size() < 100) {
            disableStopButton();
        }
        total += data.size();
        log("updated " + data.size() + ". total " + total + ". is " + (enable_stop ? "" : "not") + " stoppable");

        // Chains the next request while the flag is still set. Pressing stop only clears the flag,
        // so the batch in flight still finishes and is sent back first.
        if (enable_stop) {
            _go();
        } else {
            enableGoButton();
        }
    }

    public final void log(String text) {
        // Prepends, so the newest line appears at the top.
        message.setText(text + "\n" + message.getText());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lonlat;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isOnCreateOk()) {
            return;
        }
        // Views and click listeners are bound only on dev builds; otherwise the activity shows a
        // toast and stays open with nothing bound.
        if (!MapApplication.isDev()) {
            showToast("Need to be Dev");
            return;
        }

        message = findViewById(R.id.message);
        btnGo = findViewById(R.id.btnGo);
        btnStop = findViewById(R.id.btnStop);

        enableGoButton();
        disableStopButton();

        btnGo.setOnClickListener(this);
        btnStop.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnGo) {
            if (!enable_go) {
                return;
            }
            _go();
        } else if (id == R.id.btnStop) {
            if (!enable_stop) {
                return;
            }
            disableStopButton();
        }
    }
}
