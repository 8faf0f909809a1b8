/*
 * Runs a city and district lookup as a Callable. The query's script is checked once at
 * construction with Translator3.isUg. call then passes the query, that flag, the value 3 and the
 * area switch to CitySearch.
 */
package app.search;

import app.translate.Translator3;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 匹配城市与区县。
 */
public class CityAreaSearchTask implements Callable<List<SearchItem>> {
    public final String query;
    public final boolean isUgQuery;
    public final boolean includeAreas;

    public CityAreaSearchTask(String query) {
        this(query, true);
    }

    public CityAreaSearchTask(String query, boolean includeAreas) {
        this.query = query;
        this.isUgQuery = Translator3.isUg(query);
        this.includeAreas = includeAreas;
    }

    @Override
    public List<SearchItem> call() {
        return CitySearch.searchCityAndAreaItems(query, isUgQuery, 3, includeAreas);
    }
}
