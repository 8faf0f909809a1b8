/*
 * Walks a view tree depth-first. A TraverseCallback decides for each child whether to descend into
 * it, and when to stop. The outermost traverse call brackets the walk with onTraverseBegin and
 * onTraverseEnd and owns the traversing flag; recursive calls only add to visitedCount.
 * BaseTraverseCallback descends into every group and hands leaf views to handleNonGroupView. It
 * also keeps the latest main-page slot it finds and visits the items of RecyclerView and ListView
 * directly.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TreeMap;

public class ViewTraverser {
    public final TraverseCallback mCallback;
    public boolean traversing;
    /**
     * Sum of the child counts of the nested groups descended into. It is reset when each outermost
     * walk begins and does not count the root's own children.
     */
    public int visitedCount = 0;
    public static TreeMap<String, String> registry = new TreeMap<>();

    public interface TraverseCallback {
        boolean consume(View view);
        boolean isEnded();
        void onTraverseBegin(View root);
        void onTraverseEnd(View root);
    }

    public static ViewTraverser build(TraverseCallback callback) {
        return new ViewTraverser(callback);
    }

    public ViewTraverser(TraverseCallback callback) {
        mCallback = callback;
    }

    /**
     * 使用指定的Traverser遍历视图
     */
    public int traverse(ViewGroup vg) {
        boolean began = false;
        // Only the outermost call begins a walk. Recursive calls see traversing already true and
        // leave the flag and the begin and end callbacks to it.
        if (!isTraversing()) {
            traversing = true;
            visitedCount = 0;
            mCallback.onTraverseBegin(vg);
            began = true;
        }

        if (vg == null) {
            return 0;
        }
        int childCount = vg.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Checked before every child. Stopping here returns the full child count without
            // calling onTraverseEnd; the outermost call clears the flag.
            if (mCallback.isEnded()) {
                if (began) {
                    traversing = false;
                }
                return childCount;
            }
            View child = vg.getChildAt(i);
            if (mCallback.consume(child)) {
                if (child instanceof ViewGroup) {
                    // A root with 3 children, one of which is a consumed group with 4 leaf
                    // children, returns 3 and leaves visitedCount at 4.
                    visitedCount += traverse((ViewGroup) child);
                }
            }

        }
        if (began) {
            traversing = false;
            mCallback.onTraverseEnd(vg);
        }
        return childCount;
    }

    public static abstract class BaseTraverseCallback implements TraverseCallback {
        public NaviTextTranslator.ViewSlot mMainParent;

        @Override
        public void onTraverseBegin(View root) {
            // nothing
        }

        @Override
        public void onTraverseEnd(View root) {
            // nothing
        }

        @Override
        public boolean consume(View view) {
            // Also guards the direct list visits below, which do not go through traverse's own
            // isEnded check.
            if (isEnded()) {
                return false;
            }
            if (view instanceof ViewGroup) {
                return processGroup((ViewGroup) view);
            }
            handleNonGroupView(view);
            return false;
        }

        /**
         * 处理指定的ViewGroup
         */
        public final boolean processGroup(ViewGroup vg) {
            // check if ViewGroup satisfies "main page" features
            NaviTextTranslator.ViewSlot mainParent = NaviTextTranslator.getMainParent(vg);
            if (mainParent != null) {
                mMainParent = mainParent;
            }

            // check if current ViewGroup is a kind of RecyclerView
            if (vg instanceof RecyclerView) {
                traverseRecyclerView((RecyclerView) vg);
            } else if (vg instanceof ListView) {
                traverseListView((ListView) vg);
            }

            // Always true, so traverse also descends into a list group whose items the calls above
            // have already passed to consume.
            return true;
        }

        public final void traverseListView(ListView vg) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child != null) {
                    consume(child);
                }
            }
        }

        public final void traverseRecyclerView(RecyclerView vg) {
            if (vg.getAdapter() == null) {
                return;
            }
            // Visits only positions that have a bound view holder. Positions with no holder give
            // null and are skipped.
            for (int i = 0; i < vg.getAdapter().getItemCount(); i++) {
                if (isEnded()) {
                    return;
                }
                RecyclerView.ViewHolder viewHolder = vg.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    consume(viewHolder.itemView);
                }
            }
        }

        public abstract void handleNonGroupView(View view);
    }

    public final boolean isTraversing() {
        return traversing;
    }
}
