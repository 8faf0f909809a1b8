/*
 * Feeds a pager with three fixed screenshot images, one per page. Every page shows its image. Only
 * the final page also shows two enter buttons: one labelled from the Uyghur strings with the font
 * manager's font, and one labelled from the Chinese strings. Each button is wired to its listener
 * if one was set before that page was bound.
 */
package com.jalroza.rawanyol.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.core.FontManager;
import com.jalroza.rawanyol.util.LocaleUtils;
import app.ui.PageViewHolder;

public class ViewPageAdapter extends RecyclerView.Adapter<PageViewHolder> {
    /**
     * The length of this array sets the page count, and page i shows imgs[i].
     */
    private int[] imgs = {
            R.mipmap.ss1, R.mipmap.ss2, R.mipmap.ss3
    };

    private View.OnClickListener onEnterClickListener;
    private View.OnClickListener onEnterUgClickListener;

    public void setOnEnterClickListener(View.OnClickListener onEnterClickListener) {
        this.onEnterClickListener = onEnterClickListener;
    }

    public void setOnEnterUgClickListener(View.OnClickListener onEnterUgClickListener) {
        this.onEnterUgClickListener = onEnterUgClickListener;
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PageViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_page, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PageViewHolder pagerVH, int i) {
        // Only the last page shows the enter buttons
        final boolean isLastItem = i == getItemCount() - 1;
        if(isLastItem) {
            pagerVH.enterUg.setText(LocaleUtils.getUgString(R.string.enter));
            pagerVH.enter.setText(LocaleUtils.getZhString(R.string.enter));
            // The custom font is applied only to the Uyghur button.
            FontManager.get(MapApplication.getStatic()).setFont(pagerVH.enterUg);
            pagerVH.enter.setVisibility(View.VISIBLE);
            pagerVH.enterUg.setVisibility(View.VISIBLE);
            // Listeners are attached only if set at bind time, so setting one after the last page
            // is bound has no effect until it is bound again.
            if(onEnterClickListener != null) {
                pagerVH.enter.setOnClickListener(onEnterClickListener);
            }
            if(onEnterUgClickListener != null) {
                pagerVH.enterUg.setOnClickListener(onEnterUgClickListener);
            }
        } else {
            // Hidden explicitly because a holder recycled from the last page would otherwise keep
            // its buttons visible on earlier pages.
            pagerVH.enter.setVisibility(View.GONE);
            pagerVH.enterUg.setVisibility(View.GONE);
        }

        pagerVH.img.setImageResource(imgs[i]);
    }

    @Override
    public int getItemCount() {
        return imgs.length;
    }
}
