/*
 * Tracks paging state for list requests. page starts at 0 with 50 items per page, and putInto
 * sends page and pageSize as the pg and ps parameters.
 */
package com.jalroza.rawanyol.data;

import com.lzy.okgo.model.HttpParams;
import com.jalroza.rawanyol.util.ServerAPI;

import java.io.Serializable;

public class Paged implements Serializable, Cloneable, ServerAPI.Paramable {

    public int page;
    public int pageSize;
    public int total;
    public int pageCount;
    public int count;

    public Paged() {
        this.page = 0;
        this.pageSize = 50;
    }

    public boolean hasMore() {
        // With pageCount 3, page 2 reports more and page 3 does not.
        return this.page < this.pageCount;
    }

    public boolean isEmpty() {
        return count < 1;
    }

    @Override
    public HttpParams putInto(HttpParams input) {
        input.put("pg", page);
        input.put("ps", pageSize);
        return input;
    }

    public boolean isFresh() {
        return this.page == 0;
    }

    @Override
    public Paged clone() {
        Paged p = new Paged();
        p.page = page;
        p.pageSize = pageSize;
        p.total = total;
        p.pageCount = pageCount;
        p.count = count;
        return p;
    }
}
