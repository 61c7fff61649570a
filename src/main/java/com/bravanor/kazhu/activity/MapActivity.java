/*
 * Lists the stores passed in the "stores" intent extra and hands a chosen store to a map app as a
 * geo search. onCreate makes sure the list exists, the adapter and the click handler read it by
 * position, and initData opens the map at once when there is exactly one store.
 */
package com.bravanor.kazhu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.Coupons;
import com.bravanor.kazhu.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店位置：列出门店，点击一家把地址交给系统的地图应用
 */
public class MapActivity extends BaseActivity {
	private ListView mLvStores;
	/**
	 * Never null after onCreate: a missing extra becomes an empty list, so the adapter shows no
	 * rows instead of failing.
	 */
	private List<Coupons.Store> mStores;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStores = (List<Coupons.Store>) getIntent().getSerializableExtra("stores");
		if (mStores == null) {
			mStores = new ArrayList<Coupons.Store>();
		}
		setContentView(R.layout.activity_map);
	}

	@Override
	protected void initViews() {
		mLvStores = (ListView) findViewById(R.id.lv_stores);
		mLvStores.setAdapter(new StoreAdapter());
		mLvStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into mStores because the adapter's getCount and
				// getItem read the same list.
				showOnMap(mStores.get(position));
			}
		});
	}

	@Override
	protected void initData() {
		// 只有一家门店时直接打开地图
		if (mStores.size() == 1) {
			showOnMap(mStores.get(0));
		}
	}

	private void showOnMap(Coupons.Store store) {
		// 没有地址时按店名查找
		String address = TextUtils.isEmpty(store.getAddress()) ? store.getName() : store
				.getAddress();
		// The map app ignores the 0,0 coordinates and uses the q search text; encoding keeps
		// spaces and symbols in an address from breaking the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
				+ Uri.encode(address)));
		// startActivity with no matching app would throw ActivityNotFoundException, so the intent
		// is only started when this check passes and a toast is shown otherwise.
		if (Utils.isIntentSafe(mContext, intent)) {
			startActivity(intent);
		} else {
			showToast("没有找到地图应用");
		}
	}

	public void onCancel(View v) {
		finish();
	}

	class StoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStores.size();
		}

		@Override
		public Coupons.Store getItem(int position) {
			return mStores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; both text views are rewritten below so no
			// earlier store's text remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_store,
						parent, false);
			}
			Coupons.Store store = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_store_name)).setText(store.getName());
			((TextView) convertView.findViewById(R.id.tv_store_address)).setText(store
					.getAddress());
			return convertView;
		}
	}
}
