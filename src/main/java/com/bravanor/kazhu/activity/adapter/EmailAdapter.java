/*
 * Shows email address strings in rows of the item_binded_email layout, each with a delete icon.
 * Tapping the icon passes that row's address to the DeleteClickCallback set through
 * setDelteteClickCallback; the adapter itself never removes anything from its list.
 */
package com.bravanor.kazhu.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.BaseActivity;

import java.util.List;

public class EmailAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<String> mEmails;
	private LayoutInflater mInflater = null;
	public EmailAdapter(BaseActivity context, List<String> emails) {
		mContext = context;
		mEmails = emails;
		mInflater = LayoutInflater.from(mContext);
	}
	public void setHotels(List<String> hotels) {
		mEmails = hotels;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mEmails == null ? 0 : mEmails.size();
	}
	@Override
	public String getItem(int position) {
		return mEmails == null ? null : mEmails.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String emailaddress= getItem(position);
		ViewHodler holder;
		if (null == convertView) {
			holder = new ViewHodler();
			convertView = mInflater.inflate(R.layout.item_binded_email, null);
			holder.emailaddress=(TextView) convertView.findViewById(R.id.emailaddress);
			holder.delete=(ImageView) convertView.findViewById(R.id.delete);

			convertView.setTag(holder);
			
		}else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.emailaddress.setText(emailaddress);
		// A new listener is attached on every bind so that a recycled row reports its current
		// address, not the one it was created for.
		holder.delete.setOnClickListener(new deleteClickListener(emailaddress));
		
		return convertView;
	}
	
	
	public interface DeleteClickCallback {
		void onDeleteClick(String mail);
	}
	
	private DeleteClickCallback mDeleteClickCallback;
	public void setDelteteClickCallback(DeleteClickCallback callback) {
		mDeleteClickCallback = callback;
	}
	
	class deleteClickListener implements android.view.View.OnClickListener {
		public deleteClickListener(String mail) {
			super();
			this.mail = mail;
		}
		/**
		 * Field initializers run before the constructor body, so the empty string is always
		 * replaced by the address passed in.
		 */
		String mail="";

		@Override
		public void onClick(View v) {
			// The callback is read at click time, so one registered after the rows were built
			// still applies; with none set, a tap does nothing.
			if(null != mDeleteClickCallback ) {
				mDeleteClickCallback.onDeleteClick(mail);
			}
		}
	}
	
	
	class ViewHodler {
		TextView emailaddress;
		ImageView delete;
	}
}
