/*
 * Shows stores as rows with name and address and wires three actions per row. Tapping the row or
 * its front image opens MapActivity with a one-element list under the "stores" extra. Tapping the
 * phone button fills in and shows a call button and its bar, both passed in by the owner; only
 * that call button places the call. Because the call button and bar sit outside the list and are
 * shared by all rows, each phone tap rebinds the call button to the store it now shows. Stores
 * with an empty phone string are ignored by both phone handlers.
 */
package com.bravanor.kazhu.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.MapActivity;
import com.bravanor.kazhu.net.json.Coupons.Store;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Store> storelist;
    private LayoutInflater mInflater = null;
    /**
     * Call button and its container belong to the hosting screen; this adapter changes their text,
     * visibility and click listener.
     */
    Button mtele;
    LinearLayout mlltele;
    protected ImageLoader mImageLoader = null;
    /**
     * Reused buffer for the map extra: each tap clears it and adds only the tapped store, so the
     * map receives exactly one store.
     */
    private List<Store> singlestorelist = new ArrayList<Store>();
    public StoreListAdapter(Context context,
                               List<Store> orders,Button tele,LinearLayout lltele) {
        this.mContext = context;
        this.storelist = orders;
        this.mtele = tele;
        this.mlltele = lltele;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<Store> orders) {
        this.storelist = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return storelist == null ? 0 : storelist.size();
    }

    @Override
    public Store getItem(int position) {
        return storelist == null ? null : storelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Store store = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_storelist, null);
            holder.storename = (TextView) convertView.findViewById(R.id.storename);
            holder.storeaddress = (TextView) convertView.findViewById(R.id.addressinfo);
            holder.phone = (ImageButton) convertView.findViewById(R.id.phone);
            holder.front = (ImageView) convertView.findViewById(R.id.frontview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.storename.setText(store.getName());
        holder.storeaddress.setText(store.getAddress());
        
        // Listeners are set again on every bind, so a recycled row's handlers refer to the store
        // it now shows, not the one it showed before.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	singlestorelist.clear();
            	singlestorelist.add(store) ;
                Intent intent = new Intent(mContext, MapActivity.class);
                // The cast selects the Serializable overload of putExtra for the list.
                intent.putExtra("stores", (Serializable)singlestorelist);
                mContext.startActivity(intent);
            }
        });
        holder.front.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	singlestorelist.clear();
            	singlestorelist.add(store) ;
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("stores", (Serializable)singlestorelist);
                mContext.startActivity(intent);
            }
        });
        // Built on every bind but attached to the shared call button only when this row's phone
        // button is tapped.
        final OnClickListener callListener = new OnClickListener(){
            @Override
            public void onClick(View v) {
            	if(!store.getTel().equals("")){
            		// ACTION_CALL places the call directly instead of opening the dialer; the bar
            		// is hidden once the call has been started.
            		Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + store.getTel()));
     			    mContext.startActivity(callIntent);
     			    mlltele.setVisibility(View.GONE);
            	}
            	
            }
        };
        holder.phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(!store.getTel().equals("")){
            		// The label shows the number before anything is dialled, so the user sees
            		// which store the shared button will call.
            		mtele.setText("咨询电话: "+store.getTel());
                	mlltele.setVisibility(View.VISIBLE);
                	// the shared call button must dial the store whose number it shows
                	mtele.setOnClickListener(callListener);
            	}
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView storename;
        TextView storeaddress;
        ImageButton phone;
        ImageView front;
    }
}
