/*
 * Shows recent TTS strings from CruiseActivity as a semi-transparent text board inside the given
 * container, but only when the TTS_BOARD flag is set. onStart clears CruiseActivity's TTS list and
 * builds a DelayedTask around refreshBoard. refreshBoard joins up to 30 entries, posts them to the
 * UI thread and calls schedule() on the same task, so each refresh queues the next until onStop
 * releases it. The static onStart and onStop overloads accept a null board.
 */
package tts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.CruiseActivity;
import com.jalroza.rawanyol.ui.MeActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.DelayedTask;

public class TtsBoard {

    public TextView textView;

    public long lastTime = 0;

    public DelayedTask timer;

    public AppCompatActivity activity;

    public TtsBoard(AppCompatActivity activity, FrameLayout container) {

        this.activity = activity;

        View board = null;

        // The do/while(false) lets the flag check break out early; with the flag off, no view is
        // inflated and textView stays null.
        do {
            if (!MeActivity.Flag.TTS_BOARD.isTrue) break;

            board = LayoutInflater.from(activity).inflate(R.layout.tts_board, null, false);
            board.setAlpha(0.7f);
            textView = board.findViewById(R.id.tts_tv);

            container.addView(board);

        } while (false);
    }

    private void setBoardText(String text) {

        textView.setText(text);
    }

    public String text = "";

    private void refreshBoard() {

        ArrayList<String> oldList = CruiseActivity.getTtsJoined();

        //取前30条
        List<String> texts = oldList.subList(0, Math.min(30, oldList.size()));
        String text = TextUtils.join("\n", texts);

        // The view is updated through runOnUiThread, so refreshBoard can be called from a thread
        // other than the UI thread.
        activity.runOnUiThread(()->{
            setBoardText(text);
        });

        timer.schedule();
    }

    public void checkTrafficLightColorChange(String newColor) {

        do {
            if (!MeActivity.Flag.TTS_BOARD.isTrue) break;

        } while (false);
    }

    public void onStart() {

        do {
            if (!MeActivity.Flag.TTS_BOARD.isTrue) break;

            CruiseActivity.clearTts();
            // onStop releases this task, so with the flag set onStart must run before onStop, or
            // timer is still null.
            timer = new DelayedTask(2000L, ()-> refreshBoard());
            timer.schedule();
        } while (false);
    }

    public void onStop() {

        do {
            if (!MeActivity.Flag.TTS_BOARD.isTrue) break;

            timer.release();
        } while (false);
    }

    public static void onStart(TtsBoard ttsBoard) {

        if (ttsBoard != null) {

            ttsBoard.onStart();
        }
    }

    public static void onStop(TtsBoard ttsBoard) {

        if (ttsBoard != null) {

            ttsBoard.onStop();
        }
    }
}
