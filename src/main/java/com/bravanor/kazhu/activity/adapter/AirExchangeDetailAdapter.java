package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bravanor.kaqu.R;

import java.util.List;

/**
 * Exchange details of one airline, one text line each, as the server gives them.
 */
public class AirExchangeDetailAdapter extends ArrayAdapter<String> {

	/**
	 * ArrayAdapter puts each string on the row itself, so the row layout must be a single
	 * TextView.
	 */
	public AirExchangeDetailAdapter(Context context, List<String> details) {
		super(context, R.layout.item_air_exchange_detail, details);
	}
}
