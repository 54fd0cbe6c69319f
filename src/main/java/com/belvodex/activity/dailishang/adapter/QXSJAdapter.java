/*
 * Binds a list of QXSJData records to ListView rows, each showing a round photo, the shop name,
 * the phone and the value from getSjdpsy. Rows are inflated only when the ListView has none to
 * reuse, and each child view is looked up on the row with ViewHolder.get. The constructor stores
 * the caller's list reference, so changes the caller makes to that list show after the adapter is
 * notified.
 */
package com.belvodex.activity.dailishang.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.R;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.entity.QXSJData;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

public class QXSJAdapter extends BaseAdapter {
    private ArrayList<QXSJData> qxsjDatas = null;


    public QXSJAdapter(ArrayList<QXSJData> qxsjDatas) {
        this.qxsjDatas = qxsjDatas;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor fails here, on the first size call.
        return qxsjDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns null and getItemId returns 0 for every position, so code that needs the
        // record must read it from the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous record's views, so every field below is set on
        // each call to overwrite stale values.
        if(convertView == null){
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it; the ListView attaches it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dls_qx_dianpu,parent,false);
        }
        CircleImageView civPhoto = ViewHolder.get(convertView,R.id.civ_photo);
        TextView tvShopName = ViewHolder.get(convertView,R.id.tv_shop_name);
        TextView tvShopPhone = ViewHolder.get(convertView,R.id.tv_shop_phone);
        TextView tvLjyye = ViewHolder.get(convertView,R.id.tv_ljyye);

        QXSJData qxsjData = qxsjDatas.get(position);

        // head_pic is a relative path joined to the server base URL, so an empty value would only
        // load the base URL. With no picture, a recycled row drops its pending load and shows the
        // default head.
        if(qxsjData.getHead_pic() != null && !TextUtils.isEmpty(qxsjData.getHead_pic())){
            // The image is requested at 100x100 pixels, whatever the on-screen size of the circle.
            Glide.with(parent.getContext())
                    .load("https://www.appserver.example/" + qxsjData.getHead_pic())
                    .override(100, 100)
                    .into(civPhoto);
        }else {
            Glide.clear(civPhoto);
            civPhoto.setImageResource(R.drawable.bg_head_pic_man);
        }


        tvShopName.setText(qxsjData.getShop_name());
        tvShopPhone.setText(qxsjData.getPhone());
        tvLjyye.setText(qxsjData.getSjdpsy());
        return convertView;
    }
}
