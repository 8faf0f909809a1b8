// Stand-in for the Baidu search SDK's DrivingRouteResult: the planned drives, or null with an error; parcelable
// because the app hands it to a fragment in its arguments.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult implements Parcelable {
    private final List<DrivingRouteLine> lines;

    DrivingRouteResult(List<DrivingRouteLine> lines, ERRORNO error) {
        this.lines = lines;
        this.error = error;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(error.name());
        out.writeInt(lines == null ? -1 : lines.size());
        if (lines == null) return;
        for (DrivingRouteLine line : lines) {
            writeNode(out, line.getStarting());
            writeNode(out, line.getTerminal());
            out.writeInt(line.getAllStep().size());
            for (RouteStep step : line.getAllStep()) {
                out.writeInt(step.getDistance());
                out.writeInt(step.getDuration());
                out.writeTypedList(step.getWayPoints());
            }
            out.writeInt(line.getWayPoints().size());
            for (RouteNode node : line.getWayPoints()) writeNode(out, node);
        }
    }

    private static void writeNode(Parcel out, RouteNode node) {
        out.writeTypedObject(node == null ? null : node.getLocation(), 0);
        out.writeString(node == null ? null : node.getTitle());
    }

    private static RouteNode readNode(Parcel in) {
        LatLng location = in.readTypedObject(LatLng.CREATOR);
        return new RouteNode(location, in.readString());
    }

    public static final Creator<DrivingRouteResult> CREATOR = new Creator<DrivingRouteResult>() {
        @Override
        public DrivingRouteResult createFromParcel(Parcel in) {
            ERRORNO error = ERRORNO.valueOf(in.readString());
            int count = in.readInt();
            List<DrivingRouteLine> lines = count < 0 ? null : new ArrayList<>();
            for (int i = 0; i < count; i++) {
                RouteNode starting = readNode(in);
                RouteNode terminal = readNode(in);
                List<RouteStep> legs = new ArrayList<>();
                for (int s = in.readInt(); s > 0; s--) {
                    int distance = in.readInt();
                    int duration = in.readInt();
                    legs.add(new Leg(distance, duration, in.createTypedArrayList(LatLng.CREATOR)));
                }
                DrivingRouteLine line = new DrivingRouteLine(starting, terminal, legs);
                List<RouteNode> nodes = new ArrayList<>();
                for (int n = in.readInt(); n > 0; n--) nodes.add(readNode(in));
                line.setWayPoints(nodes);
                lines.add(line);
            }
            return new DrivingRouteResult(lines, error);
        }

        @Override
        public DrivingRouteResult[] newArray(int size) {
            return new DrivingRouteResult[size];
        }
    };
}
