/*
 * Serializable search-quota state; defaults allow searching, with 0 of 35 uses in a 24-hour
 * window.
 */
package app.map;

import java.io.Serializable;

public class SearchQuota implements Serializable {
    public boolean allowed=true;
    public int used=0,limit=35,windowHours=24;

    @Override
    public String toString() {
        return "SearchQuota{allowed="+allowed+", used="+used+", limit="+limit+", windowHours="+windowHours+"}";
    }
}
