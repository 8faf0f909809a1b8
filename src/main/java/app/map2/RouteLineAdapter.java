package app.map2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.jalroza.rawanyol.databinding.TransitRouteItemBinding;

import java.util.ArrayList;
import java.util.List;

import app.data.AppUtils;
import flowlayout.FlowTagItem;

/**
 * Rows of the transit plan list: time, distance, the boarding stop and the line tags of each plan.
 */
public class RouteLineAdapter extends BaseAdapter {
    public enum RouteAdapterMode { TRANSIT_ROUTE }

    private final Context context;
    private final List<TransitRouteLine> routeLines;
    private final RouteAdapterMode mode;

    public RouteLineAdapter(Context context, List<TransitRouteLine> routeLines, RouteAdapterMode mode) {
        this.context = context;
        this.routeLines = routeLines;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return routeLines == null ? 0 : routeLines.size();
    }

    @Override
    public TransitRouteLine getItem(int position) {
        return routeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransitRouteItemBinding binding = convertView != null && convertView.getTag() instanceof TransitRouteItemBinding
                ? (TransitRouteItemBinding) convertView.getTag()
                : TransitRouteItemBinding.inflate(LayoutInflater.from(context), parent, false);
        binding.getRoot().setTag(binding);
        TransitRouteLine line = getItem(position);
        binding.totalTime.setText(AppUtils.getTimeText(context, line.getDuration()));
        binding.totalDistance.setText(AppUtils.getDistanceText(line.getDistance()));
        List<FlowTagItem> tags = new ArrayList<>();
        String boarding = null;
        for (TransitRouteLine.TransitStep step : line.getAllStep()) {
            VehicleInfo vehicleInfo = step.getVehicleInfo();
            if (vehicleInfo == null) {
                continue;
            }
            if (boarding == null && step.getEntrance() != null) {
                boarding = step.getEntrance().getTitle();
            }
            FlowTagItem tag = new FlowTagItem();
            tag.setTagType(step.getStepType().ordinal());
            tag.setTagDesc(vehicleInfo.getTitle());
            tags.add(tag);
        }
        binding.itemStartNodeName.setText(boarding == null ? "" : boarding);
        binding.stepFlow.setAdapter(new FlowTagAdapter(context, tags));
        return binding.getRoot();
    }
}
