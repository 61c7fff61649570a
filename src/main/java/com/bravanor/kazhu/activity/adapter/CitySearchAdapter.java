/*
 * Backs a city list that narrows as the user types. The constructor and updateCities flatten a
 * grouped map into mAllCities, which getCount, getItem and getView read. CityArrayFilter copies
 * the full list into mTmpAllCities on its first run, matches against that copy, and then swaps the
 * matching subset into mAllCities, so the rows show only matches until the next filter pass.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.City;
import com.bravanor.kazhu.util.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CitySearchAdapter extends BaseAdapter implements Filterable {

	private Context mContext = null;
	private List<City> mAllCities = null;
	private LayoutInflater mInflater = null;
	
	//重写Filter相关
	private CityArrayFilter mFilter;
	private final Object mLock = new Object();
	/**
	 * Full, unfiltered copy of the cities, created by the first filter pass and null until then;
	 * mLock guards its replacement because filtering runs on a worker thread.
	 */
	private List<City> mTmpAllCities = null;

	public CitySearchAdapter(Context context, Map<String, List<City>> group) {
		mContext = context;
		mAllCities = convert2List(group);
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Resets mAllCities and replaces any snapshot in mTmpAllCities, so filtering searches the new
	 * cities.
	 */
	public void updateCities(Map<String, List<City>> group) {
		mAllCities = convert2List(group);
		synchronized (mLock) {
			// Only an existing snapshot is refreshed; if none exists yet, the next filter pass
			// copies the new mAllCities itself.
			if (mTmpAllCities != null) {
				mTmpAllCities = new ArrayList<City>(mAllCities);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Every group except "location" and "hot" is appended, in the map's own key order; a null map
	 * throws NullPointerException at keySet().
	 */
	private List<City> convert2List(Map<String, List<City>> group) {
		List<City> citiesNew = new ArrayList<City>();
		Iterator<String> iterator = group.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			if(!"location".equals(key) && !"hot".equals(key)) {
				citiesNew.addAll(group.get(key));
			}
		}
		return citiesNew;
	}
	
	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new CityArrayFilter();
		}
		return mFilter;
	}

	@Override
	public int getCount() {
		return mAllCities == null ? 0 : mAllCities.size();
	}

	@Override
	public City getItem(int position) {
		return mAllCities == null ? null : mAllCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final City city = getItem(position);
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = mInflater.inflate(
					R.layout.adapter_city_location_filter, null);
			hodler.name = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.name.setText(city.getName());
		return convertView;
	}

	class ViewHodler {
		LinearLayout layoutLocation;
		TextView letter;
		TextView name;
	}
	
	
	class CityArrayFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			L.e("CityArrayFilter : performFiltering >>>>>>>>>>> prefix = " + prefix);
			FilterResults results = new FilterResults();
			
			// The copy is needed because publishResults overwrites mAllCities with the filtered
			// subset; without it a second query could only search the results of the first.
			if (mTmpAllCities == null) {
				synchronized (mLock) {
					mTmpAllCities = new ArrayList<City>(mAllCities);
				}
			}
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<City> list = new ArrayList<City>(mTmpAllCities);
					results.values = list;
					results.count = list.size();
				}
			} else {
				ArrayList<City> values = new ArrayList<City>();
				for(City c : mTmpAllCities) {
					String name = c.getName();
					String letterHeader = c.getPinyinHeader();
					String letter = c.getPinyin();
					
					String upConstraint = prefix.toString().toUpperCase();
					// Names are matched with the prefix as typed, pinyin fields with its
					// upper-case form: for prefix "bj" the test is name contains "bj", or
					// getPinyin() or getPinyinHeader() contains "BJ".
					if(name.contains(prefix) || letter.contains(upConstraint) | letterHeader.contains(upConstraint)) {
						values.add(c);
					}
				}
				results.values = values;
				results.count = values.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results != null) {
				mAllCities = (List<City>) results.values;
				// An empty result invalidates the data set instead of only reporting a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		}
	}
	
}
