/*
 * ArrayAdapter keeps the domain list and inflates the rows; only getView is changed, to adjust the
 * text.
 */
package com.bravanor.kazhu.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;

import java.util.ArrayList;

/**
 * E-mail domain suggestions under the e-mail box, one row per domain shown as "@domain".
 */
public class AutoHintEmailAdapter extends ArrayAdapter<String> {

	public AutoHintEmailAdapter(ArrayList<String> domains, Activity activity) {
		super(activity, R.layout.item_auto_hint_email, domains);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter casts the layout root to a TextView when no field id is given, so
		// item_auto_hint_email must be a bare TextView. For example, "example.com" shows as
		// "@example.com".
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText("@" + getItem(position));
		return view;
	}
}
