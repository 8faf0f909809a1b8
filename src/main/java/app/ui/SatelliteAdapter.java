/*
 * Binds a list of satellite records to rows that show a name with satellite number, the
 * constellation, a flag with country name, a signal bar and the CN0 value. setList swaps in the
 * whole list and refreshes every row. onBindViewHolder resolves names through getConstellationName
 * and getConstellationCountryWithFlag, and grades the signal with signalLevelFor to pick the bar
 * tint.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.GnssData;
import app.core.LocaleManager;

public class SatelliteAdapter extends RecyclerView.Adapter<SatelliteAdapter.SatelliteViewHolder> {

    public final Context context;
    public List<GnssData.SatelliteInfo> satellites = new ArrayList<>();

    /**
     * Stores the application context so the adapter never keeps an Activity reference;
     * onBindViewHolder uses it for strings and colours.
     */
    public SatelliteAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Maps Android GnssStatus constellation constants to display names. Only BeiDou goes through
     * uiText; unknown values such as CONSTELLATION_UNKNOWN give "?".
     */
    public static String getConstellationName(Context context, int c) {
        switch (c) {
            case GnssStatus.CONSTELLATION_GPS: return "GPS";
            case GnssStatus.CONSTELLATION_GLONASS: return "GLONASS";
            case GnssStatus.CONSTELLATION_BEIDOU: return LocaleManager.uiText(context, "北斗", "\u0628\u06d0\u064a\u062f\u06c7", "بەيدوۋ");
            case GnssStatus.CONSTELLATION_GALILEO: return "Galileo";
            case GnssStatus.CONSTELLATION_SBAS: return "SBAS";
            case GnssStatus.CONSTELLATION_QZSS: return "QZSS";
            case GnssStatus.CONSTELLATION_IRNSS: return "IRNSS";
            default: return "?";
        }
    }

    /**
     * Returns a flag emoji plus country name, or an empty string for unknown constellations. The
     * first switch picks the flag and a string resource. When LocaleManager.isKk is true, the name
     * comes from the inline uiText variants instead, and countryRes goes unused.
     */
    public static String getConstellationCountryWithFlag(Context context, int c) {
        // 国旗 + 国家名
        String flag;
        int countryRes;
        switch (c) {
            case GnssStatus.CONSTELLATION_GPS: flag = "🇺🇸"; countryRes = R.string.gnss_country_usa; break;
            case GnssStatus.CONSTELLATION_GLONASS: flag = "🇷🇺"; countryRes = R.string.gnss_country_russia; break;
            case GnssStatus.CONSTELLATION_BEIDOU: flag = "🇨🇳"; countryRes = R.string.gnss_country_china; break;
            case GnssStatus.CONSTELLATION_GALILEO: flag = "🇪🇺"; countryRes = R.string.gnss_country_europe; break;
            case GnssStatus.CONSTELLATION_SBAS: flag = "🇺🇳"; countryRes = R.string.gnss_country_multi; break;
            case GnssStatus.CONSTELLATION_QZSS: flag = "🇯🇵"; countryRes = R.string.gnss_country_japan; break;
            case GnssStatus.CONSTELLATION_IRNSS: flag = "🇮🇳"; countryRes = R.string.gnss_country_india; break;
            default: return "";
        }
        if (LocaleManager.isKk(context)) {
            switch (c) {
                case GnssStatus.CONSTELLATION_GPS: return flag + " " + LocaleManager.uiText(context, "美国", "\u0626\u0627\u0645\u06d0\u0631\u0649\u0643\u0627", "اق شىمار");
                case GnssStatus.CONSTELLATION_GLONASS: return flag + " " + LocaleManager.uiText(context, "俄罗斯", "رۇسىيە", "رەسەي");
                case GnssStatus.CONSTELLATION_BEIDOU: return flag + " " + LocaleManager.uiText(context, "中国", "\u062c\u06c7\u06ad\u06af\u0648", "\u062c\u06c7\u06ad\u06af\u0648");
                case GnssStatus.CONSTELLATION_GALILEO: return flag + " " + LocaleManager.uiText(context, "欧盟", "\u064a\u0627\u06cb\u0631\u0648\u067e\u0627", "\u064a\u0627\u06cb\u0631\u0648\u067e\u0627");
                case GnssStatus.CONSTELLATION_SBAS: return flag + " " + LocaleManager.uiText(context, "多国", "كۆپ دۆلەت", "كوپ ەل");
                case GnssStatus.CONSTELLATION_QZSS: return flag + " " + LocaleManager.uiText(context, "日本", "ياپونىيە", "جاپونيا");
                case GnssStatus.CONSTELLATION_IRNSS: return flag + " " + LocaleManager.uiText(context, "印度", "ھىندىستان", "ۇندىستان");
                default: return "";
            }
        }
        return flag + " " + context.getResources().getString(countryRes);
    }

    /**
     * Thresholds are in dB-Hz: 30 and above is STRONG, 20 up to 30 is FAIR, above 0 is WEAK, and 0
     * or below is NONE. For example, 25.0 gives FAIR and 0.0 gives NONE.
     */
    public static GnssData.SignalLevel signalLevelFor(float cn0) {
        if (cn0 >= 30.0f) return GnssData.SignalLevel.STRONG;
        if (cn0 >= 20.0f) return GnssData.SignalLevel.FAIR;
        if (cn0 > 0f) return GnssData.SignalLevel.WEAK;
        return GnssData.SignalLevel.NONE;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show on
     * the next bind. Null becomes an empty list so getItemCount and get never meet null.
     */
    public void setList(List<GnssData.SatelliteInfo> list) {
        satellites = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return satellites.size();
    }

    @Override
    public SatelliteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gnss_satellite, parent, false);
        return new SatelliteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SatelliteViewHolder holder, int position) {
        GnssData.SatelliteInfo sat = satellites.get(position);
        String constName = getConstellationName(context, sat.constellationType);
        // Type 5 is CONSTELLATION_BEIDOU. Its row name uses the "BDS" prefix instead of the
        // constellation name, which still appears in the constellation column.
        if (sat.constellationType == 5) {
            // 北斗 → BDS
            holder.name.setText("BDS " + sat.svid);
            holder.constellation.setText(constName);
        } else {
            holder.name.setText(constName + " " + sat.svid);
            holder.constellation.setText(constName);
        }

        // 卫星国旗：显示卫星所属的国家
        holder.country.setText(getConstellationCountryWithFlag(context, sat.constellationType));

        float cn0 = sat.cn0DbHz;
        // Scales CN0 so that 40 dB-Hz fills the bar. For example, 25 dB-Hz gives 62.5, truncated
        // to 62; 45 gives 112.5, clamped to 100; negative values clamp to 0.
        int progress = (int) Math.min(100, Math.max(0, (cn0 / 40f) * 100));
        holder.signalBar.setProgress(progress);
        int color = R.color.gnss_signal_strong;
        GnssData.SignalLevel level = signalLevelFor(cn0);
        switch (level) {
            case NONE: color = R.color.gnss_signal_none; break;
            case WEAK: color = R.color.gnss_signal_weak; break;
            case FAIR: color = R.color.gnss_signal_fair; break;
        }
        int colorInt = ContextCompat.getColor(context, color);
        // mutate() gives this row its own drawable state, so the tint does not spread to other
        // bars that share the same resource drawable.
        Drawable barDrawable = holder.signalBar.getProgressDrawable().mutate();
        DrawableCompat.setTint(barDrawable, colorInt);

        // The CN0 text colour depends on whether the satellite is used in the fix, not on the
        // signal level: used satellites get the strong colour and all others a fixed grey.
        holder.cn0.setText(String.format(Locale.US, "%.1f dB", cn0));
        holder.cn0.setTextColor(sat.usedInFix ? 
            ContextCompat.getColor(context, R.color.gnss_signal_strong) : 0xFF757575);
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding during scrolling does not call
     * findViewById again.
     */
    public static class SatelliteViewHolder extends RecyclerView.ViewHolder {
        TextView name, constellation, country, cn0;
        ProgressBar signalBar;
        public SatelliteViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.item_satellite_name);
            constellation = v.findViewById(R.id.item_satellite_constellation);
            country = v.findViewById(R.id.item_satellite_country);
            signalBar = v.findViewById(R.id.item_satellite_signal_bar);
            cn0 = v.findViewById(R.id.item_satellite_cn0);
        }
    }
}
