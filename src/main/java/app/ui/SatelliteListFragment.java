package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;

import app.core.GnssData;

/**
 * Satellite page: one row per satellite of the latest status in the activity-scoped
 * MapStatusViewModel. The hint shows while no satellite is in view.
 */
public class SatelliteListFragment extends Fragment {

    public SatelliteAdapter adapter;
    public TextView hintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gnss_satellites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.gnss_satellite_list);
        hintView = view.findViewById(R.id.gnss_satellite_list_hint);
        adapter = new SatelliteAdapter(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        MapStatusViewModel vm = new ViewModelProvider(requireActivity()).get(MapStatusViewModel.class);
        vm.getGnssStatus().observe(getViewLifecycleOwner(), this::onGnssStatusChanged);
    }

    private void onGnssStatusChanged(GnssData.GnssStatus status) {
        adapter.setList(status != null ? status.satellites : null);
        if (hintView != null) hintView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
