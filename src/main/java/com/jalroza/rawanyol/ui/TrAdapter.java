/*
 * Binds a list of items into rows of R.layout.item_name_zh_ug, writing each item's examples joined
 * by newlines and its pattern into two text views, and tracks one selected item whose row gets
 * separate background and text colors. A row tap goes through click, which records the new
 * selection, reports it with the previous one to the registered listener, and then redraws every
 * row through setSelectedItem.
 */
package com.jalroza.rawanyol.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.QuickAdapter;
import com.jalroza.rawanyol.util.translator.Tr;

public class TrAdapter extends QuickAdapter<Tr> {
  private static final String TAG = "TrAdapter";

  private TrAdapter.ClickListener<Tr> mClickListener;
  private @ColorRes int mBgColorRes;
  private @ColorRes int mTextColorRes;
  private @ColorRes int mSelectedBgColorRes;
  private @ColorRes int mSelectedTextColorRes;

  /**
   * Compared with equals in convert, so only rows equal to this item show the selected colors;
   * null means no row is highlighted.
   */
  private Tr mSelectedItem;

  public TrAdapter() {
    this(R.color.bootstrap_gray_lighter, R.color.text_color_black, R.color.white, R.color.black);
  }

  public TrAdapter(@ColorRes int bgColorRes, @ColorRes int textColorRes,
      @ColorRes int selectedBgColorRes, @ColorRes int selectedTextColorRes) {
    mBgColorRes = bgColorRes;
    mTextColorRes = textColorRes;
    mSelectedBgColorRes = selectedBgColorRes;
    mSelectedTextColorRes = selectedTextColorRes;
  }

  @Override public void convert(VH holder, final Tr tr, final int position) {
    View root = holder.getView(R.id.root);
    TextView zh = holder.getView(R.id.zh);
    TextView ug = holder.getView(R.id.ug);
    zh.setText(TextUtils.join("\n", tr.examples));
    ug.setText(tr.pattern);

    if (tr.equals(mSelectedItem)) {
      root.setBackgroundColor(getColor(mSelectedBgColorRes));
      zh.setTextColor(getColor(mSelectedTextColorRes));
      ug.setTextColor(getColor(mSelectedTextColorRes));
    } else {
      root.setBackgroundColor(getColor(mBgColorRes));
      zh.setTextColor(getColor(mTextColorRes));
      ug.setTextColor(getColor(mTextColorRes));
    }

    // The lambda captures the position at bind time; every bind replaces the listener, so a rebind
    // after a data change keeps the position current.
    root.setOnClickListener(v -> TrAdapter.this.click(position));
  }

  private @ColorInt int getColor(@ColorRes int colorRes) {
    return MapApplication.getStatic().getResources().getColor(colorRes);
  }

  @Override public int getItemLayoutId(int viewType) {
    return R.layout.item_name_zh_ug;
  }

  public void setClickListener(ClickListener<Tr> clickListener) {
    mClickListener = clickListener;
  }

  public ClickListener<Tr> getClickListener() {
    return mClickListener;
  }

  public void setSelectedItem(Tr selected) {
    mSelectedItem = selected;
    notifyDataSetChanged();
  }

  public Tr getSelectedItem() {
    return mSelectedItem;
  }

  /**
   * The listener runs after mSelectedItem already holds the new item, so getSelectedItem inside
   * the callback returns current, not old.
   */
  public void click(int position) {
    Tr selected = getItem(position);
    Tr old = mSelectedItem;
    mSelectedItem = selected;
    if (mClickListener != null) {
      mClickListener.clicked(selected, old);
    }
    setSelectedItem(selected);
  }

  interface ClickListener<T> {
    void clicked(T current, T old);
  }
}
