// Stand-in for the Baidu search SDK's SuggestionSearch (a server, not rebuilt here): keyword matches from the
// stand-in place data (as PoiSearch matches them), the option's city first, answered on the main looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.core.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {
    private static final int MAX_SUGGESTIONS = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption o) {
        String prefix = o.keyword == null ? "" : o.keyword.trim().toLowerCase(Locale.ROOT);
        List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<>();
        List<SuggestionResult.SuggestionInfo> other = new ArrayList<>();
        if (!prefix.isEmpty()) {
            for (Places.Place p : Places.all()) {
                if (!p.matches(o.keyword)) continue;
                if (p.inCity(o.city)) inCity.add(new SuggestionResult.SuggestionInfo(p));
                else if (!o.cityLimit) other.add(new SuggestionResult.SuggestionInfo(p));
            }
        }
        inCity.addAll(other);
        SuggestionResult result = new SuggestionResult(inCity.size() > MAX_SUGGESTIONS
                ? new ArrayList<>(inCity.subList(0, MAX_SUGGESTIONS)) : inCity);
        main.post(() -> {
            OnGetSuggestionResultListener l = listener;
            if (l != null) l.onGetSuggestionResult(result);
        });
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
