/*
 * Binds video categories into a list, showing each name in Uyghur or Chinese according to the app
 * language, with the selected category in dark red and the rest in black. The selection is held in
 * currentCatId. A tap on a row stores the new id, redraws every row so both the old and the new
 * row change colour, and then tells the listener which category was tapped and which id was
 * selected before. setCurrentCatId changes the selection from outside, and clear resets it to 0
 * along with the items.
 */
package com.jalroza.rawanyol.ui;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.data.VideoCategory;
import com.jalroza.rawanyol.util.QuickAdapter;

public class VideoCatAdapter extends QuickAdapter<VideoCategory> {
    private ClickListener clickListener;
    private int currentCatId;
    /**
     * Layout used for every row, whatever the view type.
     */
    private int itemLayoutId;

    public VideoCatAdapter() {
        this(R.layout.item_video_cat_parent);
    }

    /**
     * Lets the same binding and selection logic run with a different row layout, as long as it has
     * the same view ids.
     */
    public VideoCatAdapter(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return itemLayoutId;
    }

    @Override
    public void convert(VH h, VideoCategory videoCat, int position) {
        MapApplication app = MapApplication.getStatic();
        ((TextView)h.getView(R.id.name)).setText(app.isUg() ? videoCat.nameUg : videoCat.nameZh);
        // Selection is matched by category id, not by position, so it follows the category if the
        // list is reordered.
        if(videoCat.id == currentCatId) {
            uiForClicked(h, videoCat);
        } else {
            uiRest(h, videoCat);
        }

        // Only load icons that look like a real URL
        ImageView icon = h.getView(R.id.icon);
        // A missing value, or one whose trimmed length is 15 characters or fewer, counts as no
        // icon. The view is then cleared so a recycled row does not keep another category's image.
        if(videoCat.icon != null && TextUtils.getTrimmedLength(videoCat.icon) > 15) {
            Glide.with(icon.getContext()).load(videoCat.icon).into(icon);
        } else {
            Glide.with(icon.getContext()).clear(icon);
        }

        // The click handler is attached only if a listener is set at bind time, so a listener set
        // later takes effect only after the rows are bound again.
        if(clickListener != null) {
            h.getView(R.id.video_cat_w).setOnClickListener(v -> {
                // The previous id is captured before it is overwritten, so the listener can still
                // learn which category was selected before.
                int oldId = currentCatId;
                currentCatId = videoCat.id;
                // Rebinds every row, which turns the previously selected row back to black.
                notifyDataSetChanged();
                clickListener.clicked(videoCat, oldId);
            });
        }
    }

    private void uiRest(VH h, VideoCategory videoCat) {
        MapApplication app = MapApplication.getStatic();
        ((TextView)h.getView(R.id.name)).setTextColor(
                app.getResources().getColor(R.color.text_color_black));
    }

    /**
     * Protected so that a subclass can restyle the selected row.
     */
    protected void uiForClicked(VH h, VideoCategory videoCat) {
        MapApplication app = MapApplication.getStatic();
        ((TextView)h.getView(R.id.name)).setTextColor(
                app.getResources().getColor(R.color.dark_red));
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getCurrentCatId() {
        return currentCatId;
    }

    /**
     * Redraws only when the id actually changes, so setting the same id again costs no full
     * rebind.
     */
    public void setCurrentCatId(int currentCatId) {
        int oldId = this.currentCatId;
        this.currentCatId = currentCatId;
        if(oldId != currentCatId) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        currentCatId = 0;
        super.clear();
    }

    public interface ClickListener {
        /**
         * oldId is the selection before the tap. It equals clicked.id when the already selected
         * category is tapped again.
         */
        void clicked(VideoCategory clicked, int oldId);
    }
}
