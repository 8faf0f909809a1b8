/*
 * Shows a two-column picker: provinces on one side and the cities of the chosen province on the
 * other, each list filled from pcasDao queries. onCreate must run first: it resolves the listener
 * and turns the "cityId" argument into selectedCity. onCreateDialog then builds both adapters
 * before loadProvinces, which needs both and re-opens the province of the preselected city.
 * Tapping a province fills the city list. Tapping a city, the current-location card or the
 * province title ends in selectCity, which reports the choice and dismisses the dialog.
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

import java.util.List;

import app.adapter.AdapterItem;
import app.adapter.SelectableAdapter;
import app.core.FontManager;
import app.data.PcasDao;

public class CityPickerDialog extends DialogFragment implements View.OnClickListener {
	public static final String TAG = "d";

	/**
	 * City restored from the arguments or picked by the user; loadProvinces matches its parentId
	 * against province ids to preselect a province.
	 */
	public Pcas selectedCity;
	public PcasDao pcasDao;
	public SelectableAdapter<Pcas> provinceAdapter, cityAdapter;
	public RecyclerView provinceList, cityList;
	/**
	 * May stay null, in which case selectCity only dismisses.
	 */
	public CitySelectedListener listener;
	public View currentLocationCard;

	/**
	 * The listener is set on the instance, not in the arguments, so a re-created fragment takes the
	 * host activity when it is a CitySelectedListener.
	 */
	public static CityPickerDialog newInstance(int cityId, CitySelectedListener listener) {
		Bundle args = new Bundle();
		// Read back in onCreate; a value of 0 or below leaves selectedCity null, because
		// restoreCity only queries positive ids.
		args.putInt("cityId", cityId);

		CityPickerDialog fragment = new CityPickerDialog();
		fragment.setArguments(args);
		fragment.setListener(listener);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.province_title) {
			// The province title reports a null city, so a listener must accept null.
			selectCity(null);
		} else if (id == R.id.close_button) {
			dismiss();
		} else if (id == R.id.current_location_card) {
			// If no city is known for the current location yet, the tap does nothing and the
			// dialog stays open.
			Pcas current = MapApplication.getStatic().getLocationZh().getCityPcas();
			if (current != null) {
				selectCity(current);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only when newInstance set no listener, e.g. after the fragment is re-created, and
		// only if the host activity implements the interface.
		if (listener == null && getActivity() instanceof CitySelectedListener) {
			listener = (CitySelectedListener) getActivity();
		}
		// Must be assigned before restoreCity, which queries it.
		pcasDao = MapApplication
				.database()
				.pcasDao();

		if (getArguments() != null) {
			int cityId = getArguments().getInt("cityId");
			restoreCity(cityId);
		}
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity()
				.getLayoutInflater()
				.inflate(R.layout.dialog_city, null, false);
		FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);
		view.findViewById(R.id.province_title)
				.setOnClickListener(this);
		view.findViewById(R.id.close_button)
				.setOnClickListener(this);

		currentLocationCard = view.findViewById(R.id.current_location_card);
		currentLocationCard.setOnClickListener(this);

		provinceList = view.findViewById(R.id.provinces);
		cityList = view.findViewById(R.id.citys);

		// Both adapters must exist before loadProvinces, which writes to provinceAdapter and
		// cityAdapter.
		initProvinceList();
		initCityList();
		loadProvinces();

		return new AlertDialog
				.Builder(getActivity())
				.setTitle("")
				.setView(view)
				.create();
	}

	/**
	 * Fills the province list, then, if a city is preselected, marks it in the city adapter and
	 * looks for the province whose id equals the city's parentId. For example, a city with
	 * parentId 5 makes the first province row with id 5 clicked and scrolled into view. If no row
	 * matches, no province is selected.
	 */
	public final void loadProvinces() {
		List<Pcas> provinces = pcasDao.findProvinces();
		List<AdapterItem<Pcas>> data = AdapterItem.pcasConverter.from(provinces);
		provinceAdapter.updateItemList(data);

		if (selectedCity != null) {
			cityAdapter.setSelectedItem(AdapterItem.pcasConverter.from(selectedCity));
			for (int i = 0; i < provinceAdapter.getItemCount(); i++) {
				AdapterItem<Pcas> item = provinceAdapter.getItem(i);
				// The first match stops the loop, so duplicate province ids resolve to the
				// earliest row.
				if (item.obj.id == selectedCity.parentId) {
					provinceAdapter.click(i);
					provinceList.scrollToPosition(i);
					break;
				}
			}
		}
	}

	public void setListener(CitySelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener is told before dismissal; the dialog closes whether or not a listener is set.
	 */
	public final void selectCity(Pcas pcas) {
		selectedCity = pcas;
		if (listener != null) {
			listener.onCitySelected(pcas);
		}
		dismiss();
	}

	public final void restoreCity(int cityId) {
		// Skips the database lookup when the same city is already held, e.g. when onCreate runs
		// again with the same arguments.
		if (selectedCity != null && cityId == selectedCity.id) {
			return;
		}

		// Cleared first so that a non-positive id never leaves an older selection in place.
		selectedCity = null;
		if (cityId > 0) {
			selectedCity = pcasDao.findById(cityId);
		}
	}

	public final void initCityList() {
		// A tap on a city row goes through onProvinceClicked to selectCity, which closes the
		// dialog.
		cityAdapter = new SelectableAdapter<>(R.color.white, R.color.text_color_black, R.color.white, R.color.red);
		cityAdapter.setClickListener(this::onProvinceClicked);
		cityList.setLayoutManager(new LinearLayoutManager(getActivity()));
		cityList.addItemDecoration(new DividerItemDecoration(
				getActivity(),
				DividerItemDecoration.VERTICAL));
		cityList.setAdapter(cityAdapter);
	}

	public final void initProvinceList() {
		provinceAdapter = new SelectableAdapter<>();
		// A tap on a province row replaces the city list with that province's children.
		provinceAdapter.setClickListener(this::loadCities);
		provinceList.setLayoutManager(new LinearLayoutManager(getActivity()));
		provinceList.addItemDecoration(new DividerItemDecoration(
				getActivity(),
				DividerItemDecoration.VERTICAL));
		provinceList.setAdapter(provinceAdapter);
	}

	private void loadCities(AdapterItem<Pcas> item, AdapterItem<Pcas> lastItem) {
		// Cities are the rows whose parent is the tapped province's id.
		List<Pcas> cities = pcasDao.findByParent(item.obj.id);
		List<AdapterItem<Pcas>> data = AdapterItem.pcasConverter.from(cities);
		cityAdapter.updateItemList(data);
	}

	private void onProvinceClicked(AdapterItem<Pcas> item, AdapterItem<Pcas> lastItem) {
		selectCity(item.obj);
	}

	/**
	 * Receives null when the province title is tapped.
	 */
	public interface CitySelectedListener {
		void onCitySelected(Pcas city);
	}
}
