package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bravanor.kaqu.R;

import java.util.List;

/**
 * Choices of the red-packet filter pop-up ("全部红包", "可用红包", ...), one text row each.
 */
public class RedPacketHistorySelectAdapter extends ArrayAdapter<String> {

	public RedPacketHistorySelectAdapter(Context context, List<String> groups) {
		// ArrayAdapter sets each choice on the row itself, so the row layout must be a TextView.
		super(context, R.layout.item_redpacket_select, groups);
	}
}
