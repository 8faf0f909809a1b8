/*
 * Shows a compass dial, a numeric bearing with its compass point, and a location string. The
 * values come from LiveData in a MapStatusViewModel shared at activity scope. The observers are
 * bound to the view lifecycle, so updates stop once the view is destroyed. The title text is
 * replaced for the Chinese and Kazakh locales.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.CompassView;

import app.core.LocaleManager;

public class CompassFragment extends Fragment {

    /**
     * Splits the circle into eight 45° sectors centred on each point, and each boundary belongs to
     * the next sector clockwise. For example, 22 gives N, 23 gives NE, 337 gives NW and 338 gives
     * N. Any negative input also returns N.
     */
    public static String directionName(int bearing) {
        if (bearing < 23 || bearing >= 338) return "N";
        if (bearing < 68)  return "NE";
        if (bearing < 113) return "E";
        if (bearing < 158) return "SE";
        if (bearing < 203) return "S";
        if (bearing < 248) return "SW";
        if (bearing < 293) return "W";
        return "NW";
    }

    public CompassView compassView;
    public TextView    bearingText;
    public TextView    locationText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gnss_compass, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.gnss_compass_title);
        compassView  = view.findViewById(R.id.gnss_compass);
        bearingText  = view.findViewById(R.id.gnss_compass_bearing);
        locationText = view.findViewById(R.id.gnss_compass_location);
        if (LocaleManager.isZh(requireContext())) {
            if (title != null) title.setText("指南针");
        } else if (LocaleManager.isKk(requireContext())) {
            if (title != null) title.setText("指南针\n\u0643\u0648\u0645\u067e\u0627\u0633");
        }

        MapStatusViewModel vm = new ViewModelProvider(requireActivity()).get(MapStatusViewModel.class);
        // The view lifecycle owner is used rather than the fragment, so observers are removed in
        // onDestroyView and cannot touch stale views.
        vm.getCompassAzimuth().observe(getViewLifecycleOwner(),
                az -> updateHeading(az));
        vm.getCompassLocation().observe(getViewLifecycleOwner(),
                loc -> updateLocation(loc));
    }

    private void updateHeading(Float az) {
        if (az == null || compassView == null) return;
        compassView.setHeading(az);
        if (bearingText != null) {
            // The heading is shifted into 0..359: -90 becomes 270 and 370 becomes 10. The cast
            // truncates, so 45.9 becomes 45. A value below -360 stays negative, and directionName
            // then labels it N.
            int deg = (int)((az + 360) % 360);
            bearingText.setText(deg + "° " + directionName(deg));
        }
    }

    private void updateLocation(String loc) {
        // A null location clears the text instead of showing "null".
        if (locationText != null) locationText.setText(loc != null ? loc : "");
    }
}
