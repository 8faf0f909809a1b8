/*
 * Adapts route steps into list rows for a route plan. The first row is always the start ("my
 * location") and the last row is always the end point. Middle rows show step details only in mode
 * 1, and are blanked otherwise. Each row shows a translated line and the raw instruction beside
 * it, and the selected position is drawn with the light primary colour.
 */
package app.map2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.LocaleManager;
import app.core.FontManager;
import app.translate.TransitInstruction;

public class RouteDetailAdapter extends BaseAdapter {
    public List<? extends RouteStep> steps;
    public LayoutInflater inflater;
    public int mode;
    /**
     * −1 matches no row, so no row is highlighted until a position is set.
     */
    public int selectedPosition = -1;

    public RouteDetailAdapter(Context context, List<? extends RouteStep> stepLines, int mode) {
        steps = stepLines;
        inflater = LayoutInflater.from(context);
	    this.mode = mode;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the step, and callers read steps directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final boolean isUgLanguage() {
	    return MapApplication.getStatic().isUg();
    }

    public final String translateStep(String instructions, TransitRouteLine.TransitStep.TransitRouteStepType stepType) {
		return new TransitInstruction(instructions, stepType).translate(inflater.getContext());
    }

    /**
     * Mode 1 expects transit steps: the cast fails on any other RouteStep type. The icon is left
     * unchanged for step types other than bus, walking and subway.
     */
    public final void bindStepView(int position, RouteDetailViewHolder holder) {
		if (steps == null || position >= steps.size())
			return;
		TransitRouteLine.TransitStep step = (TransitRouteLine.TransitStep) steps.get(position);
		TransitRouteLine.TransitStep.TransitRouteStepType stepType = step.getStepType();
		switch (stepType) {
			case BUSLINE:
				holder.icon.setImageResource(R.drawable.icon_busline);
				break;
			case WAKLING:
				holder.icon.setImageResource(R.drawable.icon_walk);
				break;
			case SUBWAY:
				holder.icon.setImageResource(R.drawable.icon_subway);
				break;
            default:
                break;
		}
		// desc gets the translated instruction text, while descZh keeps the instruction as the SDK
		// returned it.
		holder.desc.setText(translateStep(step.getInstructions(), step.getStepType()));
		holder.descZh.setText(step.getInstructions());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (steps == null) {
            return null;
        }
        RouteDetailViewHolder holder;
        if (convertView == null) {
            // Views are inflated once and then reused with the holder kept in the tag, so every
            // branch below must set the fields it shows.
            convertView = inflater.inflate(R.layout.routeplan_detail_item, null);
            FontManager.get(convertView.getContext()).setFontRecursive((ViewGroup) convertView);

            holder = new RouteDetailViewHolder();
	        holder.icon = convertView.findViewById(R.id.route_detail_iv_tips);
            holder.desc = convertView.findViewById(R.id.route_detail_tv_desc);
	        holder.descZh = convertView.findViewById(R.id.route_detail_tv_desc_zh);
	        holder.divider = convertView.findViewById(R.id.devide_line);
            convertView.setTag(holder);
        } else {
            holder = (RouteDetailViewHolder) convertView.getTag();
        }
        if (position == selectedPosition) {
            convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.colorPrimaryLight));
        } else {
	        convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), android.R.color.white));
        }

        // INVISIBLE keeps the row height stable when the translated line is not shown.
        if (!isUgLanguage()) {
	        holder.desc.setVisibility(View.INVISIBLE);
        }

        // With a single step, position 0 is both first and last, and this start branch wins; with
        // two steps, there are no middle rows.
        if (position == 0) { // First
	        holder.icon.setImageResource(R.drawable.route_detail_start);
            holder.desc.setText(R.string.my_location);
            holder.descZh.setText(LocaleManager.getZhString(R.string.my_location));
            holder.divider.setVisibility(View.VISIBLE);
        } else if (position == steps.size() - 1) { // Last
	        holder.icon.setImageResource(R.drawable.route_detail_end);
            holder.desc.setText(R.string.end_point);
            holder.descZh.setText(LocaleManager.getZhString(R.string.end_point));
            holder.divider.setVisibility(View.GONE);
        } else { // Medium
            holder.divider.setVisibility(View.VISIBLE);
            // mode 1 lists transit steps
            if (mode == 1) { bindStepView(position, holder); } else {
                holder.icon.setImageDrawable(null);
                holder.desc.setText("");
                holder.descZh.setText("");
            }
        }

        return convertView;
    }

	public static class RouteDetailViewHolder {
		public ImageView icon;
		public TextView desc;
		public TextView descZh;
		public View divider;
	}
}
