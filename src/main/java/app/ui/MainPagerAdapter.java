/*
 * Supplies three pages to a ViewPager2: the compass, the satellite list and the GNSS overview.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MainPagerAdapter extends FragmentStateAdapter {

    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        // Only positions 0 and 1 are matched explicitly; because getItemCount is 3, position 2
        // falls through to the overview page.
        switch (position) {
            case 0: return new CompassFragment();
            case 1: return new SatelliteListFragment();
            default: return new GnssOverviewFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
