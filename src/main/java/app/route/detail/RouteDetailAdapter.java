/*
 * Backs a RecyclerView list of route steps, where each row shows a title from
 * RouteStepText.buildDisplay, a step icon and a highlight background. The adapter holds shared
 * state that every bind reads: the step list, the optional start and end points, and the
 * highlighted index. Each setter that changes what a row shows calls notifyDataSetChanged, so all
 * rows rebind. Row taps go to an optional OnStepClickListener along with the step and its
 * position.
 */
package app.route.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.navisdk.adapter.struct.BNRouteDetail;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;

import app.map2.MapPoint;

import app.i18n.ArabicScriptHelper;

import app.core.FontManager;
import app.core.LocaleManager;

public class RouteDetailAdapter extends RecyclerView.Adapter<RouteDetailAdapter.StepViewHolder> {

    public final List<BNRouteDetail> details = new ArrayList<>();
    public MapPoint startPoint;
    public MapPoint endPoint;
    /**
     * -1 matches no row; updateItems resets it to -1 because old indices may now point at
     * different steps.
     */
    public int highlightIndex = -1;

    /**
     * Reads the field once so the null check and the call use the same listener; with none set, a
     * tap does nothing.
     */
    private void dispatchStepClick(BNRouteDetail detail, int index, View v) {
        OnStepClickListener listener = clickListener;
        if (listener != null) {
            listener.onRouteStepClick(detail, index);
        }
    }

    public interface OnStepClickListener {
        void onRouteStepClick(BNRouteDetail step, int index);
    }

    public OnStepClickListener clickListener;

    public RouteDetailAdapter(Context ctx, List<BNRouteDetail> initial) {
        if (initial != null) details.addAll(initial);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    public void setEndpoints(MapPoint start, MapPoint dest) {
        this.startPoint = start;
        this.endPoint = dest;
        notifyDataSetChanged();
    }

    public void setHighlightPosition(int index) {
        this.highlightIndex = index;
        notifyDataSetChanged();
    }

    public void setOnStepClickListener(OnStepClickListener l) {
        this.clickListener = l;
    }

    public void updateItems(List<BNRouteDetail> newDetails) {
        details.clear();
        if (newDetails != null) {
            details.addAll(newDetails);
        }
        highlightIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        BNRouteDetail d = details.get(position);
        Context ctx = holder.itemView.getContext();

        // The whole list and both endpoints are passed because a row's title can depend on
        // neighbouring steps and on the route ends.
        RouteStepText.DisplayText display = RouteStepText.buildDisplay(
                ctx, d, position, details.size(), startPoint, endPoint, details);
        holder.title.setText(display.title);

        // When LocaleManager.isZh holds, the title runs left to right; otherwise it is forced
        // right to left and gets the Arabic-script adjustment.
        if (LocaleManager.isZh(ctx)) {
            holder.title.setTextDirection(View.TEXT_DIRECTION_LTR);
        } else {
            holder.title.setTextDirection(View.TEXT_DIRECTION_RTL);
            ArabicScriptHelper.relaxForArabicScriptI18n(holder.title);
        }

        // subtitle disabled
        holder.subtitle.setVisibility(View.GONE);

        // Both branches set a colour because row views are recycled; without the else branch a
        // reused row would keep an old highlight.
        if (position == highlightIndex) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimaryLight));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.white));
        }

        // A nonzero icon id from the step wins; otherwise only the last row gets the end icon and
        // every other row the start icon, which is also used if reading the id throws.
        try {
            int iconRes = d.getIconId();
            if (iconRes != 0) {
                holder.icon.setImageResource(iconRes);
            } else if (position == 0) {
                holder.icon.setImageResource(R.drawable.route_detail_start);
            } else if (position == details.size() - 1) {
                holder.icon.setImageResource(R.drawable.route_detail_end);
            } else {
                holder.icon.setImageResource(R.drawable.route_detail_start);
            }
        } catch (Throwable t) {
            holder.icon.setImageResource(R.drawable.route_detail_start);
        }

        holder.itemView.setOnClickListener(v -> {
            dispatchStepClick(d, position, v);
        });
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_route_detail, parent, false);
        // The app font is applied once when a row is created, not on every bind.
        FontManager.get(parent.getContext()).setFontRecursive((android.view.ViewGroup) v);
        return new StepViewHolder(v);
    }

    public static class StepViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;

        public StepViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
