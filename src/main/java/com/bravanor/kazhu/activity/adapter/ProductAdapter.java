/*
 * Lists products, each showing its image, price and name, with images loaded through the
 * ImageLoader given at construction. The list is replaced by reference through setProducts, which
 * redraws, and a null list counts as empty. Child views are fetched through ViewHolder.get on each
 * bind.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.net.json.GetProducts.Product;
import com.bravanor.kazhu.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater = null;
	protected ImageLoader mImageLoader = null;
	private List<Product> mProducts;

	public ProductAdapter(Context context, List<Product> products,ImageLoader imageloader) {
		mContext = context;
		mProducts = products;
		mInflater = LayoutInflater.from(mContext);
		this.mImageLoader = imageloader;
	}

	/**
	 * Replaces the list by reference and redraws; null shows an empty list.
	 */
	public void setProducts(List<Product> products) {
		mProducts = products;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProducts == null ? 0 : mProducts.size();
	}

	@Override
	public Product getItem(int position) {
		return mProducts == null ? null : mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_discountlist, null);
		}
		final ImageView productImage = (ImageView) ViewHolder.get(convertView, R.id.productimage);
		final TextView price = (TextView) ViewHolder.get(convertView, R.id.price);
		final TextView productName = (TextView) ViewHolder.get(convertView, R.id.productname);
		// Non-null here, since rows are only requested while getCount reports a non-empty list.
		Product product = getItem(position);
		price.setText(product.getPrice());
		productName.setText(product.getName());
		// No display options are passed, so the loader's configured defaults apply.
		mImageLoader.displayImage(product.getImg(), productImage);
		return convertView;
	}

}
