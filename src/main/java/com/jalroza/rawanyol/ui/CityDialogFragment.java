/*
 * Lets the user pick a city from the province and city records read through PcasDao, and reports
 * the choice to a Listener. onCreate resolves the listener and loads any preset city by id.
 * onCreateDialog builds two lists: tapping a province loads its child cities into the second list,
 * and tapping a city selects it. populate fills the provinces and, when a city is preset, marks it
 * and clicks its parent province. Each selection path goes through selected, which notifies the
 * listener and dismisses.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.PcasDao;
import com.jalroza.rawanyol.ui.zhug.NameZhUgAdapter;
import com.jalroza.rawanyol.ui.zhug.ZhUg;
import app.core.FontManager;

import java.util.List;

public class CityDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "CityDialogFragment";
    private static final String KEY_CITY_ID = "cityId";

    /**
     * The current choice; null means no city, either because none was preset or because the
     * province title was tapped.
     */
    private Pcas mCity;
    private RecyclerView mProvincesView;
    private RecyclerView mCitysView;
    private NameZhUgAdapter<Pcas> mProvinceAdapter;
    private NameZhUgAdapter<Pcas> mCityAdapter;
    private View mCurrentLocationCard;

    public interface Listener{
        void onCitySelected(Pcas city);
    }
    private Listener mListener;
    private PcasDao mPcasDao;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }


    /**
     * The listener is kept in a field; after recreation a parent fragment or activity that
     * implements Listener is used instead. The arguments bundle carries just the city id.
     */
    public static CityDialogFragment newInstance(int cityId, Listener listener) {

        Bundle args = new Bundle();
        args.putInt(KEY_CITY_ID, cityId);

        CityDialogFragment fragment = new CityDialogFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only runs when setListener was not called; a parent fragment that implements Listener
        // takes priority over the activity.
        if (mListener == null) {
            if (getParentFragment() instanceof Listener) {
                mListener = (Listener) getParentFragment();
            } else if (getActivity() instanceof Listener) {
                mListener = (Listener) getActivity();
            }
        }
        // The DAO has to be set first, because setCityId queries it.
        mPcasDao = MapApplication.database().pcasDao();
        if (getArguments() != null) {
            setCityId(getArguments().getInt(KEY_CITY_ID));
        }
    }

    /**
     * An id equal to the current city's id returns without a query. An id of 0 or below, such as
     * the 0 that getInt returns when the key is missing, leaves mCity null.
     */
    private void setCityId(int cityId) {
        if (mCity != null && cityId == mCity.id) {
            return;
        }
        mCity = null;
        if(cityId > 0) {
            mCity = mPcasDao.findById(cityId);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_city, null, false);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) layout);

        layout.findViewById(R.id.province_title).setOnClickListener(this);
        layout.findViewById(R.id.close_button).setOnClickListener(this);
        mCurrentLocationCard = layout.findViewById(R.id.current_location_card);
        mCurrentLocationCard.setOnClickListener(this);
        mProvincesView = layout.findViewById(R.id.provinces);
        mCitysView = layout.findViewById(R.id.citys);
        // Both adapters must exist before populate, which uses the city adapter directly and
        // through the province click handler.
        setUpProvinces();
        setUpCitys();
        populate();
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(layout).create();
    }

    private void populate() {
        List<Pcas> provinces = mPcasDao.findProvinces();
        List<ZhUg<Pcas>> pass = ZhUg.pcasConverter.from(provinces);
        mProvinceAdapter.updateItemList(pass);
        if (mCity != null) {
            // Marks the preset city before its province is clicked and its siblings are loaded.
            mCityAdapter.setSelectedItem(ZhUg.pcasConverter.from(mCity));
            // Linear search for the province whose id equals the city's parentId; the first match
            // is clicked and scrolled into view. With no match, no province is clicked.
            for (int i = 0; i < mProvinceAdapter.getItemCount(); i++) {
                ZhUg<Pcas> ug = mProvinceAdapter.getItem(i);
                if (ug.obj.id == mCity.parentId) {
                    mProvinceAdapter.click(i);
                    mProvincesView.scrollToPosition(i);
                    return;
                }
            }
        }
    }

    private void setUpCitys() {
        mCityAdapter = new NameZhUgAdapter<>(R.color.white,
                R.color.text_color_black, R.color.white, R.color.red);
        // Tapping a city ends the dialog through selected.
        mCityAdapter.setClickListener((item, controller) -> selected(item.obj));
        mCitysView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCitysView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mCitysView.setAdapter(mCityAdapter);
    }

    private void setUpProvinces() {
        mProvinceAdapter = new NameZhUgAdapter<>();
        // A province tap only replaces the city list with that province's children; it selects
        // nothing.
        mProvinceAdapter.setClickListener((item, controller) -> {
            Pcas province = item.obj;
            List<Pcas> citys = mPcasDao.findByParent(province.id);
            mCityAdapter.updateItemList(ZhUg.pcasConverter.from(citys));
        });

        mProvincesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mProvincesView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mProvincesView.setAdapter(mProvinceAdapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.province_title) {
            // The province title reports null to the listener as the choice.
            selected(null);
        } else if (id == R.id.close_button) {
            dismiss();
        } else if (id == R.id.current_location_card) {
            // When the located city is null the tap does nothing and the dialog stays open.
            Pcas city = MapApplication.getStatic().getLocationZh().getCityPcas();
            if(city != null) {
                selected(city);
            }
        }
    }

    /**
     * Stores the choice, notifies the listener if there is one, and dismisses even when there is
     * none.
     */
    private void selected(Pcas pcas) {
        mCity = pcas;
        if (mListener != null) {
            mListener.onCitySelected(pcas);
        }
        dismiss();
    }
}
