/*
 * Wraps Chinese strings as Dict rows with a category and a type, and sends them in batches through
 * ServerAPI.reportTranslate after the long delay.
 */
package com.jalroza.rawanyol.util.server.reporter;

import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.util.ServerAPI;

import java.util.ArrayList;

public class TranslateReporter extends AbstractReporter<Dict> {

    public TranslateReporter() {
        super(Delay.LONG);
    }


    @Override
    protected void report(ArrayList<Dict> poi) {
        ServerAPI.reportTranslate(poi);
    }

    /**
     * Uses the ordinal of the WORD dictionary type as the type.
     */
    public synchronized void queue(String zh, int category) {
        queue(zh, category, Util.DictType.WORD.ordinal());
    }

    public synchronized void queue(String zh, int category,  int type) {
        Dict dict = new Dict();
        dict.category = category;
        dict.type = type;
        dict.zh = zh;
        queue(dict);
    }
}
