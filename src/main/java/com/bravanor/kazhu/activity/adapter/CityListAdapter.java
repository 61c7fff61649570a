/*
 * Presents cities as one flat list built from a map of lists. Position 0 is the first "location"
 * city, followed by the "hot" cities, then the cities under each lowercase letter key in A to Z
 * order. getItem, needShowLetter and refreshHeaderIndex each walk the groups in this same order to
 * map positions to groups. The first row of each group shows a header label. The first row of the
 * list uses its own layout.
 */
package com.bravanor.kazhu.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.City;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter {

	public static final int TYPE_LOCATION = 0;

	public static final int TYPE_ALL = 1;

	private Context mContext = null;

	private Map<String, List<City>> mAllCities = null;

	private LayoutInflater mInflater = null;

	/**
	 * Maps "#" to 0 and each uppercase letter that has cities to the position of that letter's
	 * first city.
	 */
	private Map<String, Integer> mHeaderIndexMap = null;

	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public CityListAdapter(Context context, Map<String, List<City>> cities) {
		mContext = context;
		mAllCities = cities;
		mInflater = LayoutInflater.from(mContext);
		refreshHeaderIndex();
	}

	public void updateCities(Map<String, List<City>> cities) {
		mAllCities = cities;
		if (mAllCities != null)
			refreshHeaderIndex();
		notifyDataSetChanged();
	}

	/**
	 * Example: with 3 hot cities, 2 under "a" and 4 under "b", "#" maps to 0. The index then moves
	 * to 1 and 4, so "A" maps to 4 and "B" to 6. Letters without cities get no entry.
	 */
	@SuppressLint("DefaultLocale")
	private void refreshHeaderIndex() {
		mHeaderIndexMap = new HashMap<String, Integer>();

		int index = 0;
		mHeaderIndexMap.put("#", index++);
		// The header map is built here, and rebuilt whenever updateCities supplies new data.
		List<City> l = mAllCities.get("hot");
		if (l != null)
			index += l.size();

		for (String letter : letters) {
			List<City> tmp = mAllCities.get(letter.toLowerCase());
			if (tmp == null || tmp.size() <= 0)
				continue;
			mHeaderIndexMap.put(letter, index);
			index += tmp.size();
		}

	}

	public Map<String, Integer> getHeaderIndexMap() {
		return mHeaderIndexMap;
	}

	@Override
	public int getCount() {
		// A null map counts as empty. Otherwise every list in the map is summed, so the total
		// matches getItem's positions only when the map holds just "location", "hot" and lowercase
		// letter keys.
		if (mAllCities == null)
			return 0;
		int size = 0;
		for (String key : mAllCities.keySet()) {
			size += mAllCities.get(key).size();
		}
		return size;
	}

	@Override
	public City getItem(int position) {
		if (position == 0) { // 首项为当前定位结果
			return mAllCities.get("location").get(0);
		}

		int index = position;
		// hot tracks the start of the current group. With the sizes above, position 5 passes the
		// hot block (positions 1 to 3) and falls in the "a" range 4 to 5, which returns "a" city 5
		// - 4 = 1. Positions past the last group return null.
		int hot = 1;
		List<City> l = mAllCities.get("hot");
		if (l != null) {
			hot += l.size();
			if (index < hot) {
				return l.get(index - 1);
			}
		}
		int lastIndex = hot;
		for (String letter : letters) {
			List<City> tmp = mAllCities.get(letter.toLowerCase());
			if (tmp != null) {
				lastIndex += tmp.size();
				if (index < lastIndex) {
					return tmp.get(index - hot);
				}
			}
			hot = lastIndex;
		}

		return null;
	}

	/**
	 * Returns a label only for a group's first row: the current-location label at 0, the hot label
	 * at the first hot city, and the letter at a letter group's first city. Any other row gets "",
	 * so with the sizes above position 4 gives "A" and position 5 gives "".
	 */
	private String needShowLetter(int position) {
		if (position == 0) {
			return mContext.getString(R.string.city_select_current);
		}
		int index = 1;
		List<City> l = mAllCities.get("hot");
		if (l != null && l.size() > 0) {
			if (position - index == 0) {
				return mContext.getString(R.string.city_select_hot);
			}
			index += l.size();
		}
		for (String letter : letters) {
			List<City> tmp = mAllCities.get(letter.toLowerCase());
			if (tmp != null && tmp.size() > 0) {
				if (position - index == 0) {
					return letter;
				}
				index += tmp.size();
			}
		}
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep the location layout out of ordinary rows, so layoutLocation is set
		// whenever the location branch uses it.
		return position == 0 ? TYPE_LOCATION : TYPE_ALL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/** {@inheritDoc} */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		City c = getItem(position);
		ViewHodler vh = null;
		if (convertView == null) {
			vh = new ViewHodler();
			switch (type) {
			case TYPE_LOCATION:
				convertView = mInflater.inflate(
						R.layout.adapter_city_location, null);
				vh.layoutLocation = (LinearLayout) convertView
						.findViewById(R.id.layout_location);
				break;

			default:
				convertView = mInflater.inflate(R.layout.adapter_city, null);
				break;
			}
			vh.name = (TextView) convertView.findViewById(R.id.tv_city);
			vh.letter = (TextView) convertView.findViewById(R.id.tv_letter);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		// The location row always shows its header. A city with a name hides the locating panel;
		// without one, the panel replaces the name.
		if (type == TYPE_LOCATION) {
			vh.letter.setVisibility(View.VISIBLE);
			if (c != null && !TextUtils.isEmpty(c.getName())) {
				vh.name.setVisibility(View.VISIBLE);
				vh.name.setText(c.getName());
				vh.layoutLocation.setVisibility(View.GONE);
			} else {
				vh.name.setVisibility(View.GONE);
				vh.layoutLocation.setVisibility(View.VISIBLE);
			}
		} else {
			vh.name.setText(c.getName());
			// The header is hidden first, because recycled rows may still show an earlier header.
			vh.letter.setVisibility(View.GONE);
			String header = needShowLetter(position);
			if (!TextUtils.isEmpty(header)) {
				vh.letter.setVisibility(View.VISIBLE);
				vh.letter.setText(header);
			}
		}

		return convertView;
	}

	class ViewHodler {
		TextView name;
		TextView letter;
		LinearLayout layoutLocation;
	}

}
