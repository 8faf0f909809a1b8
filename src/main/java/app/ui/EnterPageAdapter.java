/*
 * Pager adapter that shows three fixed intro images, one per page, with two enter buttons that
 * appear only on the final page. The button labels come from LocaleManager in two languages. The
 * host supplies click handlers through the two setters, and a handler set after a page is bound
 * takes effect only when that page binds again.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.FontManager;
import app.core.LocaleManager;

public class EnterPageAdapter extends RecyclerView.Adapter<PageViewHolder> {
    public View.OnClickListener enterClickListener;
    public View.OnClickListener enterUgClickListener;
    /**
     * The item count follows this array's length, so adding an image adds a page and moves the
     * enter buttons onto it.
     */
    public int[] pageImages = {R.mipmap.ss1, R.mipmap.ss2, R.mipmap.ss3};

    @Override
    public int getItemCount() {
        return pageImages.length;
    }

    public void setOnEnterClickListener(View.OnClickListener onClickListener) {
        this.enterClickListener = onClickListener;
    }

    public void setOnEnterUgClickListener(View.OnClickListener onClickListener) {
        this.enterUgClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(PageViewHolder pageViewHolder, int position) {
        // The enter buttons are shown only on the last page
        boolean isLastPage = position == getItemCount() - 1;
        // With three images, only position 2 passes this check.
        if (isLastPage) {
            pageViewHolder.enterUg.setText(LocaleManager.getUgString(R.string.enter));
            pageViewHolder.enter.setText(LocaleManager.getZhString(R.string.enter));
            FontManager.get(MapApplication.getStatic()).setFont(pageViewHolder.enterUg);
            // Visibility is set in both branches because a recycled holder may still carry another
            // page's state.
            pageViewHolder.enter.setVisibility(View.VISIBLE);
            pageViewHolder.enterUg.setVisibility(View.VISIBLE);
            // A null listener leaves in place whatever handler the holder already had.
            if (enterClickListener != null) {
                pageViewHolder.enter.setOnClickListener(enterClickListener);
            }
            if (enterUgClickListener != null) {
                pageViewHolder.enterUg.setOnClickListener(enterUgClickListener);
            }
        } else {
            pageViewHolder.enter.setVisibility(View.GONE);
            pageViewHolder.enterUg.setVisibility(View.GONE);
        }
        pageViewHolder.img.setImageResource(pageImages[position]);
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_page, viewGroup, false));
    }
}
