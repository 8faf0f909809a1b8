/*
 * Search filter of city, category pair and keyword that carries its own copy of the paging state.
 */
package app.data;

import java.io.Serializable;

public class SearchParams implements Serializable, Cloneable {
    public int cityId;
    public int categoryParentId;
    public int categoryId;
    public String keyword;
    public Paged paged;

    public SearchParams(int cityId, int categoryParentId, int categoryId, String keyword, Paged paged) {
        this.cityId = cityId;
        this.categoryParentId = categoryParentId;
        this.categoryId = categoryId;
        this.keyword = keyword;
        // The Paged is copied, so later changes to the caller's object do not reach these params;
        // null stays null.
        this.paged = (paged == null) ? null : paged.clone();
    }

    /**
     * Zero ids, no keyword, and a fresh Paged at page 0 with page size 50.
     */
    public static SearchParams newEmpty() {
        return new SearchParams(0, 0, 0, null, new Paged());
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCategoryParentId() {
        return categoryParentId;
    }

    public int getCityId() {
        return cityId;
    }

    public String getKeyword() {
        return keyword;
    }

    public Paged getPaged() {
        return paged;
    }

    public boolean hasMore() {
        // True for a fresh search before pageCount is known: new empty params have page 0 and
        // pageCount 0, so Paged.hasMore is false but isFresh makes this true.
        return paged != null && (paged.hasMore() || paged.isFresh());
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryParentId(int categoryParentId) {
        this.categoryParentId = categoryParentId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Stores the given object itself without copying, unlike the constructor.
     */
    public void setPaged(Paged paged) {
        this.paged = paged;
    }

    public SearchParams clone() {
        // Goes through the constructor, so the copy gets its own Paged.
        return new SearchParams(this.cityId, this.categoryParentId, this.categoryId, this.keyword, this.paged);
    }
}
