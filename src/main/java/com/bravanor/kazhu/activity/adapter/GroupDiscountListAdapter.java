/*
 * Binds HotelGroups.News items to carddetail_discount rows, reusing rows through a holder kept in
 * the view tag. Each row shows a title, a source and an activity-status text coloured from a hex
 * string carried by the item. It also picks a type icon from the logo-type code and a clock icon
 * from the status. Tapping a row opens the item's URL in WebViewActivity. setNews swaps the list
 * and redraws, and a null list shows no rows.
 */
package com.bravanor.kazhu.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.kaqu.R;
import com.bravanor.kazhu.activity.WebViewActivity;
import com.bravanor.kazhu.net.json.HotelGroups;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupDiscountListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotelGroups.News> mNews;

    private LayoutInflater mInflater = null;
    protected ImageLoader mImageLoader = null;

    public GroupDiscountListAdapter(Context context, List<HotelGroups.News> news, ImageLoader imageLoader) {
        mContext = context;
        mNews = news;
        mInflater = LayoutInflater.from(this.mContext);
        mImageLoader = imageLoader;
    }

    /**
     * Keeps the given list reference and asks the list view to redraw. Passing null empties it.
     */
    public void setNews(List<HotelGroups.News> news) {
        mNews = news;
        notifyDataSetChanged();
        return;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not reached before data arrives.
        if (mNews == null) {
            return 0;
        }
        return mNews.size();
    }

    @Override
    public HotelGroups.News getItem(int position) {

        if (mNews == null) {
            return null;
        }
        return mNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so that the click listener below captures this row's item.
        final HotelGroups.News news = getItem(position);
        ViewHolder viewHolder = null;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.carddetail_discount, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.time_iamge = (ImageView) convertView.findViewById(R.id.time_iamge);
            viewHolder.detailLogo = (ImageView) convertView.findViewById(R.id.detaillogo);
            viewHolder.activestatus_content = (TextView) convertView.findViewById(R.id.activestatus_content);
            viewHolder.source = (TextView) convertView.findViewById(R.id.source);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupDiscountListAdapter.ViewHolder) convertView.getTag();
        }

        // A fresh listener on every bind keeps a recycled row pointing at the current item. The
        // URL string is parsed as-is and set as the intent's data.
        convertView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.setData(Uri.parse(news.getUrl()));
                mContext.startActivity(intent);
            }
        });

        viewHolder.title.setText(news.getTitle());
        viewHolder.activestatus_content.setText(news.getActivestatus().getContent());
        // The colour arrives without a '#', so "FF0000" becomes "#FF0000". Color.parseColor throws
        // IllegalArgumentException unless the string has six or eight hex digits, and a null
        // activestatus throws a NullPointerException on the line above.
        viewHolder.activestatus_content.setTextColor(Color.parseColor("#" + news.getActivestatus().getColor()));
        viewHolder.source.setText(news.getSource());

        // The logo type is a numeric string, and Integer.parseInt throws NumberFormatException on
        // null or non-digits. Codes 0 to 4 each pick an icon. Any other code sets no icon during
        // this bind.
        switch (Integer.parseInt(news.getLogoUrlType())) {
            case 0:
                viewHolder.detailLogo.setImageResource(R.drawable.detailother);
                break;
            case 1:
                viewHolder.detailLogo.setImageResource(R.drawable.detaildiscount);
                break;
            case 2:
                viewHolder.detailLogo.setImageResource(R.drawable.detailactivity);
                break;
            case 3:
                viewHolder.detailLogo.setImageResource(R.drawable.detailinfo);
                break;

            case 4:
                viewHolder.detailLogo.setImageResource(R.drawable.detailexp);
                break;
        }

        // The clock visibility and the title colour are reset before the switch so that a recycled
        // row starts from the same state whatever item it showed before.
        viewHolder.time_iamge.setVisibility(View.VISIBLE);
        // Statuses 1 to 4 pick the black, green, red and green clock icons. Status 4 also greys
        // the title; the others keep the layout's title colour.
        viewHolder.title.setTextColor(Color.parseColor("#222222"));
        // Status 0 and any value outside 1 to 4 hide the clock with INVISIBLE, not GONE, so the
        // row keeps the icon's space.
        switch (news.getActivestatus().getStatus()) {
            case 0:
                viewHolder.time_iamge.setBackgroundDrawable(null);
                viewHolder.time_iamge.setVisibility(View.INVISIBLE);
                break;

            case 1:
                viewHolder.time_iamge.setVisibility(View.VISIBLE);
                viewHolder.time_iamge.setImageResource(R.drawable.icon_time_black);
                break;
            case 2:
                viewHolder.time_iamge.setVisibility(View.VISIBLE);
                viewHolder.time_iamge.setImageResource(R.drawable.icon_time_green);
                break;

            case 3:
                viewHolder.time_iamge.setVisibility(View.VISIBLE);
                viewHolder.time_iamge.setImageResource(R.drawable.icon_time_red);
                break;
            case 4:
                viewHolder.time_iamge.setVisibility(View.VISIBLE);
                viewHolder.time_iamge.setImageResource(R.drawable.icon_time_green);
                viewHolder.title.setTextColor(Color.GRAY);
                break;
            default:
                viewHolder.time_iamge.setBackgroundDrawable(null);
                viewHolder.time_iamge.setVisibility(View.INVISIBLE);
                break;

        }

        return convertView;

    }


    /**
     * Caches the row's child views so that a recycled row skips findViewById.
     */
    class ViewHolder {

        TextView title;
        ImageView time_iamge;
        ImageView detailLogo;
        TextView activestatus_content;
        TextView source;

    }
}
