/*
 * Paging state for list loading: page zero means nothing is loaded yet, and more pages remain
 * while page is below pageCount, for example page 2 of 3.
 */
package app.data;

import java.io.Serializable;

public class Paged implements Serializable, Cloneable {
    public int page = 0;
    public int pageSize = 50;
    public int total;
    public int pageCount;
    public int count;

    public boolean hasMore() {
        return page < pageCount;
    }

    public boolean isFresh() {
        return page == 0;
    }

    public Paged clone() {
        Paged paged = new Paged();
        paged.page = this.page;
        paged.pageSize = this.pageSize;
        paged.total = this.total;
        paged.pageCount = this.pageCount;
        paged.count = this.count;
        return paged;
    }
}
