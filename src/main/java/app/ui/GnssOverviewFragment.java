/*
 * Shows live GNSS satellite status from a MapStatusViewModel shared with the hosting activity:
 * signal level with average CN0, satellite counts, a sky plot and used/total tallies per
 * constellation. onViewCreated looks up the views, writes locale-specific static labels, then
 * observes the permission flag and the status LiveData. While the permission flag is true, the
 * views show placeholders and incoming status updates are dropped. Otherwise each status update
 * redraws every view through updateSignalViews, which finishes by calling
 * updateConstellationStats.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.GnssSkyPlotView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.GnssData;
import app.core.LocaleManager;

public class GnssOverviewFragment extends Fragment {

    public MapStatusViewModel viewModel;

    public TextView statusView;
    public TextView totalView;
    public TextView usedView;
    public GnssSkyPlotView skyPlotView;
    public TextView skyUsedView;
    public TextView skyTotalView;
    public TextView cnStatView;
    public TextView usStatView;
    public TextView ruStatView;
    public TextView euStatView;
    public TextView jpStatView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gnss_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusView = view.findViewById(R.id.gnss_detail_status);
        totalView = view.findViewById(R.id.gnss_detail_total);
        usedView = view.findViewById(R.id.gnss_detail_used);
        skyPlotView = view.findViewById(R.id.gnss_sky_plot);
        skyUsedView = view.findViewById(R.id.gnss_sky_used);
        skyTotalView = view.findViewById(R.id.gnss_sky_total);
        
        cnStatView = view.findViewById(R.id.gnss_stat_cn);
        usStatView = view.findViewById(R.id.gnss_stat_us);
        ruStatView = view.findViewById(R.id.gnss_stat_ru);
        euStatView = view.findViewById(R.id.gnss_stat_eu);
        jpStatView = view.findViewById(R.id.gnss_stat_jp);

        bindStaticTexts(view);

        // The ViewModel is scoped to the activity, so other fragments of the same activity see the
        // same flag and status. Observers are bound to the view lifecycle, so they stop delivering
        // once the view is destroyed and the view fields would be stale.
        viewModel = new ViewModelProvider(requireActivity()).get(MapStatusViewModel.class);
        viewModel.getNeedLocationPermission().observe(getViewLifecycleOwner(), this::onNeedPermissionChanged);
        viewModel.getGnssStatus().observe(getViewLifecycleOwner(), this::onGnssStatusChanged);
    }

    private void onNeedPermissionChanged(Boolean needPermission) {
        // Boolean.TRUE.equals treats a null value as false. Only the true case acts; when the flag
        // becomes false nothing is redrawn here, so the placeholders stay until the next status
        // update arrives.
        if (Boolean.TRUE.equals(needPermission)) {
            showPermissionRequired();
        }
    }

    private void onGnssStatusChanged(GnssData.GnssStatus status) {
        // Keeps the permission message on screen by ignoring status updates while permission is
        // still flagged as needed.
        if (Boolean.TRUE.equals(viewModel.getNeedLocationPermission().getValue())) {
            return;
        }
        updateSignalViews(status);
    }

    /**
     * Sets fixed labels only when LocaleManager.isZh or isKk is true; for any other locale the
     * layout's own text stays. Each view is null-checked so a layout without one of these labels
     * still works. The status label shares its id with statusView, so the text set here is only a
     * placeholder that the first permission or status update overwrites.
     */
    public final void bindStaticTexts(View view) {
        TextView overviewTitle = view.findViewById(R.id.gnss_overview_title);
        TextView labelTotal = view.findViewById(R.id.gnss_label_total);
        TextView labelUsed = view.findViewById(R.id.gnss_label_used);
        TextView labelStatus = view.findViewById(R.id.gnss_detail_status);
        TextView constellationsLabel = view.findViewById(R.id.gnss_constellations_label);
        TextView constellationsDesc = view.findViewById(R.id.gnss_constellations_desc);

        if (LocaleManager.isZh(requireContext())) {
            if (overviewTitle != null) overviewTitle.setText("卫星概览");
            if (labelTotal != null) labelTotal.setText("卫星数");
            if (labelUsed != null) labelUsed.setText("用于定位");
            if (labelStatus != null) labelStatus.setText("信号更新中");
            if (constellationsLabel != null) constellationsLabel.setText("GNSS 星座");
            if (constellationsDesc != null) constellationsDesc.setText("中国 北斗 · US GPS(美国) · RU GLONASS(俄罗斯) · EU Galileo(欧盟) · JP QZSS(日本)");
        } else if (LocaleManager.isKk(requireContext())) {
            if (overviewTitle != null) overviewTitle.setText("卫星概览\n\u0633\u06cb\u0646\u064a\u0643\u0644\u0627\u0631\u062f\u0649\u06ad \u062c\u0627\u0644\u067e\u0649\u064a \u0643\u0648\u0631\u0649\u0646\u0649\u0633\u0649");
            if (labelTotal != null) labelTotal.setText("卫星数\nسۋنيك سانى");
            if (labelUsed != null) labelUsed.setText("用于定位\nناقتىلىق ىشىن قولدانىلاتىن سۋنيكتار");
            if (labelStatus != null) labelStatus.setText("信号更新中\n\u0633\u0649\u06af\u0646\u0627\u0644 \u062c\u0627\u06ad\u0627\u0631\u062a\u0649\u0644\u06cb\u062f\u0627");
            if (constellationsLabel != null) constellationsLabel.setText("GNSS 星座\nGNSS جۇيىمدەرى");
            if (constellationsDesc != null) {
                constellationsDesc.setText("\u4e2d\u56fd \u0628\u06d5\u064a\u062f\u0648\u06cb (\u062c\u06c7\u06ad\u06af\u0648) \u00b7 US GPS (\u0627\u0642 \u0634\u0649\u0645\u0627\u0631) \u00b7 RU GLONASS (\u0631\u06d5\u0633\u06d5\u064a) \u00b7 "+
                    "EU Galileo (\u064a\u0627\u06cb\u0631\u0648\u067e\u0627) \u00b7 JP QZSS (\u062c\u0627\u067e\u0648\u0646\u064a\u0627)\n\u4e2d\u56fd \u5317\u6597 \u00b7 US GPS(\u7f8e\u56fd) \u00b7 RU GLONASS(\u4fc4\u7f57\u65af) \u00b7 EU Galileo(\u6b27\u76df) \u00b7 JP QZSS(\u65e5\u672c)");
            }
        }
    }

    public final void updateSignalViews(GnssData.GnssStatus status) {
        // getContext() is null once the fragment is detached; returning here keeps a late status
        // delivery from reaching requireContext(), which would throw.
        if (getContext() == null) return;
        MapStatusViewModel vm = viewModel;
        if (vm != null && Boolean.TRUE.equals(vm.getNeedLocationPermission().getValue())) return;

        // A null status means no signal. It resets every view to the same empty state
        // showPermissionRequired uses, but with different status text and colour.
        if (status == null) {
            statusView.setTextColor(ContextCompat.getColor(requireContext(), R.color.gnss_signal_none));
            statusView.setText(LocaleManager.uiText(requireContext(),
                    "无信号",
                    getString(R.string.gnss_signal_state_none),
                    "سىگنال جوق\n无信号"));
            totalView.setText("--");
            usedView.setText("--");
            skyPlotView.setSatellites(new ArrayList<>());
            if (skyUsedView != null)
                skyUsedView.setText("0" + LocaleManager.uiText(requireContext(), " 已用", " ئىشلىتىلدى", " قولدانىلدى"));
            if (skyTotalView != null)
                skyTotalView.setText("0" + LocaleManager.uiText(requireContext(), " 总计", " جەمئىي", " بارلىعى"));
            updateConstellationStats(null);
            return;
        }

        totalView.setText(String.valueOf(status.totalSatellites));
        usedView.setText(String.valueOf(status.usedInFix));
        
        // The colour starts as the strong colour and the switch only overrides NONE, WEAK and
        // FAIR, so STRONG and any other level keep it.
        int color = R.color.gnss_signal_strong;
        switch (status.level) {
            case NONE: color = R.color.gnss_signal_none; break;
            case WEAK: color = R.color.gnss_signal_weak; break;
            case FAIR: color = R.color.gnss_signal_fair; break;
        }
        statusView.setTextColor(ContextCompat.getColor(requireContext(), color));

        // Example: level FAIR with averageCn0 27.345 gives the FAIR word followed by " | CN0 27.3
        // dB-Hz". Locale.US keeps the decimal separator a dot whatever the device locale is.
        String levelText;
        if (status.level == GnssData.SignalLevel.STRONG) {
            levelText = LocaleManager.uiText(requireContext(), "强", "كۈچلۈك", "كۇشتى");
        } else if (status.level == GnssData.SignalLevel.FAIR) {
            levelText = LocaleManager.uiText(requireContext(), "中", "ئوتتۇرا", "ورتاشا");
        } else if (status.level == GnssData.SignalLevel.WEAK) {
            levelText = LocaleManager.uiText(requireContext(), "弱", "ئاجىز", "اجىز");
        } else {
            levelText = LocaleManager.uiText(requireContext(), "无", "يوق", "جوق");
        }
        statusView.setText(levelText + " | CN0 " + String.format(Locale.US, "%.1f", status.averageCn0) + " dB-Hz");

        // A status without a satellite list draws an empty sky plot and zero constellation counts,
        // while the total and used numbers still come from the status fields.
        List<GnssData.SatelliteInfo> satellites = status.satellites != null ? status.satellites : new ArrayList<>();
        skyPlotView.setSatellites(satellites);
        if (skyUsedView != null)
            skyUsedView.setText(status.usedInFix + LocaleManager.uiText(requireContext(), " 已用", " ئىشلىتىلدى", " قولدانىلدى"));
        if (skyTotalView != null)
            skyTotalView.setText(status.totalSatellites + LocaleManager.uiText(requireContext(), " 总计", " جەمئىي", " بارلىعى"));
        updateConstellationStats(satellites);
    }

    /**
     * Counts satellites per Android GnssStatus constellation constant. The arrays of 8 cover
     * constants 0 to 7, and any type outside that range is skipped. Five are shown: BeiDou (5),
     * GPS (1), GLONASS (3), Galileo (6) and QZSS (4); SBAS and IRNSS are counted but not
     * displayed. Example: three GPS satellites, two used in the fix, give "US 2/3". A null list
     * gives 0/0 on every row.
     */
    public final void updateConstellationStats(List<GnssData.SatelliteInfo> satellites) {
        int[] total = new int[8];
        int[] used = new int[8];
        if (satellites != null) {
            for (GnssData.SatelliteInfo sat : satellites) {
                int type = sat.constellationType;
                if (type >= 0 && type < 8) {
                    total[type]++;
                    if (sat.usedInFix) used[type]++;
                }
            }
        }
        if (cnStatView != null) cnStatView.setText("中国 " + used[5] + "/" + total[5]);
        if (usStatView != null) usStatView.setText("US " + used[1] + "/" + total[1]);
        if (ruStatView != null) ruStatView.setText("RU " + used[3] + "/" + total[3]);
        if (euStatView != null) euStatView.setText("EU " + used[6] + "/" + total[6]);
        if (jpStatView != null) jpStatView.setText("JP " + used[4] + "/" + total[4]);
    }

    /**
     * Resets the same views as the null-status branch of updateSignalViews, but with the weak
     * colour and the permission text. It is called from the permission observer, which only fires
     * while the view exists, so the view fields are set.
     */
    public final void showPermissionRequired() {
        statusView.setTextColor(ContextCompat.getColor(requireContext(), R.color.gnss_signal_weak));
        statusView.setText(LocaleManager.uiText(requireContext(),
                "需要位置权限",
                "\u0626\u0648\u0631\u06c7\u0646 \u06be\u0648\u0642\u06c7\u0642\u0649 \u0643\u06d0\u0631\u06d5\u0643",
                "\u0648\u0631\u0649\u0646 \u0631\u06c7\u0642\u0633\u0627\u062a\u0649 \u0642\u0627\u062c\u06d5\u062a"));
        totalView.setText("--");
        usedView.setText("--");
        skyPlotView.setSatellites(new ArrayList<>());
        if (skyUsedView != null)
            skyUsedView.setText("0" + LocaleManager.uiText(requireContext(), " 已用", " ئىشلىتىلدى", " قولدانىلدى"));
        if (skyTotalView != null)
            skyTotalView.setText("0" + LocaleManager.uiText(requireContext(), " 总计", " جەمئىي", " بارلىعى"));
        updateConstellationStats(null);
    }
}
