package app.search;

import java.util.List;

/**
 * 检索控制器回调
 */
public interface SearchCallback {
    /**
     * 文本输入截获
     *
     * @param query 检索词
     */
    void onQueryRequest(String query);

    /**
     * 检索框更改
     * (或者是暂停输入状态)
     *
     * @param query 检索词
     */
    void onQueryChange(String query);

    /**
     * 检索框回车提交
     *
     * @param query 检索词
     */
    void onQuerySubmit(String query);

    /**
     * 检索结果即时回调
     *
     * @param data 检索结果
     */
    void onQueryPartial(List<SearchItem> data);

    /**
     * 检索结束回调
     *
     * @param data 检索结果
     */
    void onQueryFinish(List<SearchItem> data);
}
