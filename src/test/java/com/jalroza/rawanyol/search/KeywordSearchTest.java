package com.jalroza.rawanyol.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.start.StartDriver;
import com.jalroza.rawanyol.ui.AISearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.map2.MapPoint;
import app.search.BaiduPoiSearcher;
import app.search.SearchItem;
import app.search.SearchTask;

/** A keyword search near a place finds it in the downloaded database and the map search. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {
    @Rule
    public final ExternalResource stubServer = StartDriver.server();

    @Test
    public void keywordSearchFindsTheNamedPlace() {
        new StartDriver().runToMain(60000);
        List<String> found = new ArrayList<>();
        new BaiduPoiSearcher(new MapPoint("人民广场", 43.7935, 87.6290), "红山公园", new SearchTask.ResultListener() {
            @Override
            public void onLocalResult(List<SearchItem> result) {
            }

            @Override
            public void onBdResult(List<SearchItem> result) {
            }

            @Override
            public void onResultFinish(List<SearchItem> result, List<SearchItem> allResult, boolean finished) {
                for (SearchItem item : allResult) {
                    if (item.getMapPoint() != null) found.add(item.getMapPoint().getName());
                }
            }
        }, 5000);
        StartDriver.settle(5000);
        assertTrue("found: " + found, found.stream().anyMatch(n -> n.contains("红山公园")));
    }

    @Test
    public void aSearchClearedBeforeItsAnswerLeavesTheSearchCleared() {
        StartDriver driver = new StartDriver();
        Activity main = driver.runToMain(60000);
        main.findViewById(R.id.ai_search_button).performClick();
        AISearchActivity ai = (AISearchActivity) driver.open(StartDriver.nextStartedScreen());
        String cleared = ai.statusText.getText().toString();
        ai.searchView.setQuery("تاماق", true);
        ai.searchView.setQuery("", false);
        StartDriver.settle(3000);
        assertEquals(cleared, ai.statusText.getText().toString());
    }
}
