/*
 * Turns a list of tag items into small inflated views for a flow layout, one view per item. All
 * views share one margin object with 3 dp right spacing and 5 dp vertical spacing. The transfer
 * icon is hidden on the first tag, so icons appear only between tags. The font and the text
 * padding are applied on every bind.
 */
package app.map2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.bd.BaseListAdapter;

import java.util.List;

import flowlayout.FlowTagItem;
import flowlayout.FlowViewHolder;

import app.core.FontManager;

public class FlowTagAdapter extends BaseListAdapter<FlowTagItem> {
    public Context context;
	/**
	 * A single instance is shared by every view this adapter returns, so changing it affects all
	 * tags.
	 */
	public ViewGroup.MarginLayoutParams itemParams;

    public FlowTagAdapter(Context context, List<FlowTagItem> list) {
        super(list);
        this.context = context;
	    itemParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT);
	    itemParams.leftMargin = 0;
	    itemParams.rightMargin = dpToPx(3);
	    itemParams.topMargin = dpToPx(5);
	    itemParams.bottomMargin = dpToPx(5);

    }

	/**
	 * Rounds to the nearest pixel, e.g. 3 dp at density 2.75 gives (int)(8.25 + 0.5) = 8; returns
	 * 0 before a context exists.
	 */
	public final int dpToPx(int dp) {
		if (context == null) return 0;
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
    @Override
    public View getView(FlowViewHolder holder, int position, FlowTagItem tagItem) {
        // A fresh view is inflated on each call and the holder is not used for recycling.
        View view = View.inflate(context, R.layout.bus_flowlayout_item, null);
	    ImageView icon = view.findViewById(R.id.iv_transfer_icon);
	    TextView desc = view.findViewById(R.id.tv_step_desc);

        FontManager.get(context).setFontRecursive((android.view.ViewGroup) view);
	    if (position == 0) {
		    icon.setVisibility(View.GONE);
	    } else {
		    icon.setVisibility(View.VISIBLE);
	    }
        view.setLayoutParams(itemParams);
        desc.setText(tagItem.getTagDesc());
	    desc.setPadding(dpToPx(6), dpToPx(1), dpToPx(6), dpToPx(1));
        return view;
    }
}
