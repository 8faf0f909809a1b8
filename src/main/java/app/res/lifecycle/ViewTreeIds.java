/*
 * Holds one generated integer id resource constant.
 */
package app.res.lifecycle;

public final class ViewTreeIds {
    public static final int view_tree_view_model_store_owner = 2131368689;
}
