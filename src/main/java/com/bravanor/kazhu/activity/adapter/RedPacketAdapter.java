/*
 * Binds a list of RedPacket records to list rows, each showing the amount with a plus sign and a
 * currency suffix beside its date. The list is held by reference and can be swapped with
 * setRedPackets, which makes the attached list redraw. getView reuses recycled rows through the
 * ViewHodler kept in each row's tag.
 */
package com.bravanor.kazhu.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.BaseActivity;
import com.bravanor.kazhu.net.json.RedPacket;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

    private BaseActivity mContext = null;
    private List<RedPacket> mRedPackets;
    private LayoutInflater mInflater = null;

    public RedPacketAdapter(BaseActivity context,
                              List<RedPacket> redPackets) {
        this.mContext = context;
        this.mRedPackets = redPackets;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setRedPackets(List<RedPacket> redPackets) {
        this.mRedPackets = redPackets;
        // Without this the attached list would keep its old row count and show stale rows after
        // the swap.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mRedPackets == null ? 0 : mRedPackets.size();
    }

    @Override
    public RedPacket getItem(int position) {
        return mRedPackets == null ? null : (RedPacket)mRedPackets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	RedPacket rp = getItem(position);
        ViewHodler holder;
        // A new row is inflated and its two text views are looked up once; keeping the holder as
        // the row's tag lets recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = mInflater.inflate(R.layout.item_redpacket, null);
            holder.amount = (TextView) convertView.findViewById(R.id.tvamount);
            holder.date = (TextView) convertView.findViewById(R.id.tvdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // An amount of 5 is shown as "+5元".
        holder.amount.setText("+" + rp.getAmount() + "元");
        holder.date.setText(rp.getDate());
        return convertView;
    }
    
    
    class ViewHodler {
        TextView date;
        TextView amount;
    }
}
