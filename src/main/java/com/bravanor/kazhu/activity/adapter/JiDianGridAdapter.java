/*
 * Backs a grid of JiDian items in which a tap on a cell flips that item's selected flag and keeps
 * a running count of selected items. The flag lives on the JiDian objects themselves, so it
 * survives view recycling, while the count lives in selectTotal. Each tap reports the new count to
 * an optional TextCallback and then redraws the grid.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.JiDian;

import java.util.List;

public class JiDianGridAdapter extends BaseAdapter {
	
	private Context mContext;
	List<JiDian> dataList;
	/**
	 * Moved up or down by one per tap instead of being recounted, so it matches the real number of
	 * selected items only if none were selected when the adapter was built.
	 */
	private int selectTotal;
	private TextCallback textcallback = null;
	
	/**
	 * Receives the selected count after every tap.
	 */
	public interface TextCallback{
		public void onListen(int count);
	}
	public void setTextCallback(TextCallback listener) {
		 textcallback = listener;
	}
	public JiDianGridAdapter(Context mContext, List<JiDian> list) {
		this.mContext = mContext;

		this.dataList = list;
		selectTotal = 0;
	}

	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	/**
	 * Returns null for every position, so callers read dataList directly.
	 */
	public Object getItem(int item) {
		return null;
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.itemjidian, null);
			holder.jidianid = (TextView) convertView.findViewById(R.id.jidianid);
			holder.jidianicon = (ImageView) convertView.findViewById(R.id.jidianicon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}

		// Final so the click listener can capture it; a new listener is set on every bind and
		// replaces the one left from the row's previous item.
		final JiDian item = dataList.get(position);

		//为条目添加点击事件
		convertView.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// A tap toggles the item; the count moves up or down with its new value.
				item.setSelected(!item.isSelected());
				if(item.isSelected()){
					selectTotal++;
				}else{
					selectTotal--;
				}
				if (textcallback != null)
				{
					textcallback.onListen(selectTotal);
				}
				// Redraws so the tapped cell switches between the icon and the id text.
				notifyDataSetChanged();
			}
		});
		
		// The unselected branch hides the id text and the selected branch shows it again, so a
		// recycled row displays it correctly.
		if (!item.isSelected()) {

			holder.jidianicon.setImageResource(R.drawable.jidianselected);

			holder.jidianid.setVisibility(View.GONE);
			
		} else {
			holder.jidianid.setVisibility(View.VISIBLE);
			holder.jidianid.setBackgroundResource(R.drawable.jidianbg);
			holder.jidianid.setText(String.valueOf(item.getId()));
		}
		return convertView;
	}

	/**
	 * Holds the id text and the icon of one cell.
	 */
	class Holder {
		private TextView jidianid;
		private ImageView jidianicon;
	}
}
