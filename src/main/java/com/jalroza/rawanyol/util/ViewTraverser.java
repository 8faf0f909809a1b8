/*
 * Walks a view tree depth first and passes each child view to a ViewConsumer, which decides
 * whether to descend into a ViewGroup and when to stop. traverse calls itself for nested groups.
 * An instance flag marks the outermost call, so onTraverseBegin and onTraverseEnd fire once per
 * walk, and a running total of nested child counts is kept for getTotalCount. SimpleViewConsumer
 * descends into every group, tracks the last main parent reported by BDCarGuideViews and also
 * visits list and recycler items.
 */
package com.jalroza.rawanyol.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TreeMap;

public class ViewTraverser {

    private static TreeMap<String, String> dict = new TreeMap<>();
    public static String getShortResName(String resourceName) {
        // An empty map means this is the first call, so the three entries are added now.
        if (dict.size() == 0) {
            dict.put( "bluetooth_bottom_panel_title", "1");
            dict.put( "bluetooth_default_play_checkbox", "2");
            dict.put( "bluetooth_default_play_sub_title", "3");
        }

        String shortId = dict.get(resourceName);
        // For example, "bluetooth_default_play_checkbox" gives "2"; any name not in the map is
        // returned as is.
        return shortId == null?resourceName:shortId;
    }

    /**
     * 遍历当前ViewGroup中的所有的子View
     * 对每个子View进行consume操作
     */
    public interface ViewConsumer {

        /**
         * 一次完整的吞噬中的 初始化操作
         * 请在此处做和View无关的初始化
         */
        void onTraverseBegin(View mainParent);

        /**
         * 处理每一个View
         * 如果View是ViewGroup, 返回true则继续遍历ViewGroup下的所有View
         * 返回false则不再遍历ViewGroup下的View
         */
        boolean consume(View view);

        /**
         * 检查遍历是否要停止
         */
        boolean isEnded();

        /**
         * 在完成传入View及其下所有子View的遍历之后被调用
         */
        void onTraverseEnd(View mainParent);
    }

    private final ViewConsumer viewConsumer;
    private ViewTraverser(ViewConsumer viewConsumer) {
        this.viewConsumer = viewConsumer;
    }

    /**
     * 通过给定的ViewConsumer构造出ViewTraverser
     */
    public static ViewTraverser build(ViewConsumer viewConsumer) {
        return new ViewTraverser(viewConsumer);
    }

    /**
     * 从此ViewGroup开始吞噬
     */
    public int traverse(ViewGroup viewGroup) {
        // Nested calls find the flag already set, so only the outermost call resets the total and
        // calls onTraverseBegin.
        boolean began = false;
        if (!hasTraverseBegun()) {
            mTraverseBegun = true;
            mTotalCount = 0;
            viewConsumer.onTraverseBegin(viewGroup);
            began = true;
        }
        if (viewGroup != null) {
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Checked before each child, so a stop unwinds every level; onTraverseEnd is not
                // called on this early exit.
                if (viewConsumer.isEnded()) {
                    if (began) {
                        mTraverseBegun = false;
                    }
                    return childCount;
                }

                View child = viewGroup.getChildAt(i);
                if (viewConsumer.consume(child) && child instanceof ViewGroup) {
                    ViewGroup childGroup = (ViewGroup) child;
                    // Adds the child group's direct child count; a root with three children, one a
                    // group of four leaves, returns 3 and leaves the total at 4.
                    mTotalCount += traverse(childGroup);
                }
            }

            // Only the outermost call clears the flag and fires onTraverseEnd.
            if (began) {
                mTraverseBegun = false;
                viewConsumer.onTraverseEnd(viewGroup);
            }
            // Only this group's direct child count, not the size of its subtree.
            return childCount;
        }
        return 0;
    }

    private boolean mTraverseBegun;
    private boolean hasTraverseBegun() {
        return mTraverseBegun;
    }

    /**
     * Reset by each outermost traverse, so read it after the walk finishes.
     */
    private int mTotalCount = 0;
    public int getTotalCount() {
        return mTotalCount;
    }

    // 简单的ViewConsumer
    public static abstract class SimpleViewConsumer implements ViewConsumer {
        private static final String TAG = "SimpleViewConsumer";

        /**
         * Stays set for later siblings and descendants until another group reports a name.
         */
        public BDCarGuideViews.ViewName mMainParent;

        @Override
        public void onTraverseBegin(View mainParent) {

        }

        @Override
        public void onTraverseEnd(View lastView) {

        }

        @Override
        public boolean consume(View child) {
            // True only for a ViewGroup seen before the end; leaves go to handleNonGroupView, and
            // traverse never descends into them.
            boolean isViewGroup = false;
            if (!isEnded()) {
                if (child instanceof ViewGroup) {
                    isViewGroup = true;
                    handleGroupView((ViewGroup) child);
                } else {
                    handleNonGroupView(child);
                }
            }
            return isViewGroup;
        }

        protected abstract void handleNonGroupView(View view);

        /**
         * Always returns true; consume ignores the value.
         */
        private boolean handleGroupView(ViewGroup group) {

            // 检查是否为新的MainParent
            BDCarGuideViews.ViewName name = BDCarGuideViews.getMainParent(group);
            if (name != null) {
                mMainParent = name;
            }

            // 特殊处理:
            if (group instanceof RecyclerView) {
                handleRecyclerView((RecyclerView) group);
            } else if (group instanceof ListView) {
                handleListView((ListView) group);
            }

            return true;
        }

        private void handleListView(ListView listView) {
            // Visits only the rows currently attached; once the consumer has ended, consume does
            // nothing.
            for (int index = 0; index < listView.getChildCount(); index++) {
                View child = listView.getChildAt(index);
                if (child != null) {
                    consume(child);
                }
            }
        }

        private void handleRecyclerView(RecyclerView recyclerView) {
            if (recyclerView.getAdapter() == null) {
                return;
            }

            int count = recyclerView.getAdapter().getItemCount();
            // findViewHolderForAdapterPosition(index)只返回处于显示状态的ViewHolder, 其他位置返回null
            for (int index = 0; index < count; index++) {
                // Checked at each position so a long adapter stops looping once the consumer has
                // ended.
                if (isEnded()) {
                    return;
                }

                RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(index);
                if (view != null) {
                    consume(view.itemView);
                }
            }
        }

        private void log(String message) {
        }
    }
}
