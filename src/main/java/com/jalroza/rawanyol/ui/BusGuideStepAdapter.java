/*
 * List adapter for the steps of one transit route. The first row is always the user's location and
 * the last row the end point. Each row in between shows an icon by step type, a translated
 * instruction that is visible only in ug mode, and the original instruction. getView recycles rows
 * through StepViewHolder, resets background, walk button and visibility on each call, then hands
 * middle rows to bindStep. A walking step shows a start button only when a WalkStepListener is
 * set, and tapping it reports that step to the listener.
 */
package com.jalroza.rawanyol.ui;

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
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.FontManager;
import app.core.LocaleManager;
import app.translate.TransitInstruction;

/**
 * Adapter for transit (bus) guide step
 */
public class BusGuideStepAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount returns 0; bindStep casts each element to TransitStep.
     */
    public final List<? extends RouteStep> steps;
    /**
     * -1 means no row is highlighted.
     */
    public int highlightPosition = -1;

    public final LayoutInflater inflater;
    public WalkStepListener walkStepListener;

    public BusGuideStepAdapter(Context ctx, List<? extends RouteStep> steps) {
        this.steps = steps;
        this.inflater = LayoutInflater.from(ctx);
    }

    public final boolean isUgMode() {
        return MapApplication.getStatic().isUg();
    }

    public final String translateInstruction(String instruction, TransitRouteLine.TransitStep.TransitRouteStepType type) {
        // Builds a new TransitInstruction for each call, using the inflater's context for
        // resources.
        return new TransitInstruction(instruction, type).translate(inflater.getContext());
    }

    public final void bindStep(final int position, StepViewHolder h) {
        // Guards against a position past the end of the list.
        if (position >= steps.size()) return;
        // Throws ClassCastException if the list holds route steps of another kind.
        final TransitRouteLine.TransitStep step = (TransitRouteLine.TransitStep) steps.get(position);
        final TransitRouteLine.TransitStep.TransitRouteStepType type = step.getStepType();
        switch (type) {
            case WAKLING:
                // 步行路线图标
                h.ivTips.setImageResource(R.drawable.icon_walk);
                break;
            case BUSLINE:
                // 公交路线图标
                h.ivTips.setImageResource(R.drawable.icon_busline);
                break;
            case SUBWAY:
                // 地铁路线图标
                h.ivTips.setImageResource(R.drawable.icon_subway);
                break;
            // Other step types set no icon, so a recycled row keeps the icon it showed before.
            default:
                break;
        }
        // 在界面上显示公共交换方案描述
        String eng = step.getInstructions();
        // The translated text goes to tvDesc, and tvDescZh keeps the untranslated instruction.
        String ug = translateInstruction(eng, type);
        h.tvDesc.setText(ug);
        h.tvDescZh.setText(step.getInstructions());
        // getView has already hidden the button and cleared its listener, so only walking rows
        // bound here show it.
        if (type == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING && walkStepListener != null) {
            h.walkStart.setVisibility(View.VISIBLE);
            // Reports position - 1 to the listener; for example, a tap on row 3 reports 2.
            h.walkStart.setOnClickListener(v -> notifyStartWalk(step, position - 1, v));
        }
    }

    private void notifyStartWalk(TransitRouteLine.TransitStep step, int position, View v) {
        walkStepListener.onStartWalk(step, position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter, so getView is not asked for rows in that case.
        return steps == null ? 0 : steps.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        if (this.steps == null) {
            return null;
        }
        final StepViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_bus_guide_step, viewgroup, false);
            // Fonts are applied only when a row is inflated; recycled rows keep the fonts they
            // already have.
            FontManager.get(convertView.getContext()).setFontRecursive((ViewGroup)convertView);

            holder = new StepViewHolder();

            holder.ivTips = convertView.findViewById(R.id.route_detail_iv_tips);
            holder.tvDesc = convertView.findViewById(R.id.route_detail_tv_desc);
            holder.tvDescZh = convertView.findViewById(R.id.route_detail_tv_desc_zh);
            holder.divideLine = convertView.findViewById(R.id.devide_line);
            holder.walkStart = convertView.findViewById(R.id.bus_guide_walk_start);

            convertView.setTag(holder);
        } else {
            holder = (StepViewHolder) convertView.getTag();
        }

        // The background is set on every call, so a recycled row does not keep the highlight from
        // its earlier position.
        if (position == highlightPosition) {
            // 焦点行突出显示
            convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.colorPrimaryLight));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), android.R.color.white));
        }
        holder.walkStart.setVisibility(View.GONE);
        holder.walkStart.setOnClickListener(null);
        // INVISIBLE, unlike GONE, keeps the row height the same whether or not the translation
        // shows.
        if (!isUgMode()) {
            // not in ug mode: hide the translated description
            holder.tvDesc.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
        }
        // Position 0 is tested before the last index. With one step, the only row is the start
        // row; with two, the rows are start and end, and bindStep never runs.
        if (position == 0) {
            // 起点固定从我的位置起步
            holder.ivTips.setImageResource(R.drawable.route_detail_start);
            holder.tvDesc.setText(R.string.my_location);
            holder.tvDescZh.setText(LocaleManager.getZhString(R.string.my_location));
            holder.divideLine.setVisibility(View.VISIBLE);
        } else if (position == steps.size() - 1) {
            // 终点
            holder.ivTips.setImageResource(R.drawable.route_detail_end);
            holder.tvDesc.setText(R.string.end_point);
            holder.tvDescZh.setText(LocaleManager.getZhString(R.string.end_point));
            holder.divideLine.setVisibility(View.GONE);
        } else {
            holder.divideLine.setVisibility(View.VISIBLE);
            bindStep(position, holder);
        }
        return convertView;
    }

    /**
     * Set current highlight position, -1 to disable
     *
     * @param position highlight position;  -1:disabled; otherwise valid
     */
    public void setHighlightPosition(int position) {
        // Redraws all rows, so the old highlight clears and the new one appears.
        this.highlightPosition = position;
        notifyDataSetChanged();
    }

    public static class StepViewHolder {
        ImageView ivTips;
        TextView tvDesc, tvDescZh;
        View divideLine;
        BootstrapButton walkStart;
    }

    public interface WalkStepListener {
        void onStartWalk(final TransitRouteLine.TransitStep step, final int position);
    }

    public void setWalkStepListener(WalkStepListener l) {
        // Setting a listener makes walking rows show their start button on the next redraw.
        walkStepListener = l;
    }
}
