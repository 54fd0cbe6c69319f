/*
 * Adapts FansData records into ListView rows showing the phone number, the invite date, a VIP
 * marker and an avatar. getView reuses convertView and finds children through ViewHolder.get. The
 * avatar is loaded with Glide from a path relative to the shop site, or a default picture is used.
 * formatDate turns the registration timestamp into year-month-day text.
 */
package com.belvodex.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.R;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.entity.FansData;
import com.belvodex.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FansListAdapter extends BaseAdapter {

    private ArrayList<FansData> fansDatas = null;

    public FansListAdapter(ArrayList<FansData> fansDatas) {
        this.fansDatas = fansDatas;
    }


    @Override
    public int getCount() {
        return fansDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_fans, parent, false);
        }

        FansData fansData = fansDatas.get(position);


        CircleImageView civPhoto = ViewHolder.get(convertView, R.id.civ_photo);
        ImageView ivVip = ViewHolder.get(convertView, R.id.iv_vip);
        TextView tvPhone = ViewHolder.get(convertView, R.id.tv_phone);
        TextView tvDate = ViewHolder.get(convertView, R.id.tv_date);

        tvPhone.setText("手机：" + fansData.getMobile());
        tvDate.setText("邀请时间：" + formatDate(fansData.getReg_time()));
        // Any user_type1 other than "0" marks the VIP icon as selected, and that includes a null
        // value.
        if ("0".equals(fansData.getUser_type1())) {
            ivVip.setSelected(false);
        } else {
            ivVip.setSelected(true);
        }
        // Both the literal string "null" and an empty string count as having no photo. Otherwise
        // the relative path is added to the site base, the image is resized to 120 by 120, and the
        // error drawable is shown if loading fails.
        if (!fansData.getHead_pic().equals("null") && !fansData.getHead_pic().equals("")) {
            Glide.with(parent.getContext()).load("https://www.shop.example/" + fansData.getHead_pic())
                    .error(R.drawable.bg_head_pic_loaderr)
                    .override(120, 120)
                    .into(civPhoto);
        } else {
            // The default image is set explicitly so that a recycled row does not keep the
            // previous fan's photo.
            civPhoto.setImageResource(R.drawable.bg_head_pic_man);
        }

        return convertView;
    }
    /**
     * Takes Unix seconds as a decimal string. Multiplying by 1000L works in long arithmetic, so
     * "86400" becomes 86400000 ms, one day after the epoch, with no int overflow. The result is
     * formatted in the device's default time zone, and a new SimpleDateFormat is made on each
     * call.
     */
    public String formatDate(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        return sdr.format(new Date(Integer.parseInt(time) * 1000L));
    }
}
