/*
 * Feeds a list of store records into rows of an AdapterView, one row per record. The row count
 * comes from the list size, and each row shows the record's address, shop name, distance text,
 * business text and a picture. Rows handed back by the view for reuse are refilled in place
 * instead of being inflated again.
 */
package com.belvodex.activity.near.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.StoreData;
import com.belvodex.utils.ViewHolder;
import com.belvodex.utils.XUtilsImageUtils;

import java.util.ArrayList;

public class NearStoreListAdapter extends BaseAdapter {


    /**
     * The constructor keeps this reference without copying it, so getCount and getView read the
     * list as it is at call time; it must not be null.
     */
    private ArrayList<StoreData> nearStoreDatas = null;

    public NearStoreListAdapter(ArrayList<StoreData> nearStoreDatas) {
        this.nearStoreDatas = nearStoreDatas;
    }

    @Override
    public int getCount() {
        return nearStoreDatas.size();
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
        // A recycled row already holds the same layout, so only a missing one is inflated;
        // attachToRoot is false because the AdapterView adds the returned row itself.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.item_list_near_store, parent, false);


        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        TextView tv_store_name = ViewHolder.get(convertView, R.id.tv_store_name);
        ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
        TextView distanceTv = ViewHolder.get(convertView, R.id.near_distance_tv);
        TextView commentTv = ViewHolder.get(convertView, R.id.near_comment_tv);

        // Position runs from 0 to getCount() - 1, so a list shortened without refreshing the view
        // can make this throw.
        StoreData storeData = nearStoreDatas.get(position);
        tv_address.setText(storeData.getAddress());
        tv_store_name.setText(storeData.getShop_name());
        distanceTv.setText(storeData.getJu());
        XUtilsImageUtils.displayInList(iv_pic, storeData.getMen_img());
        commentTv.setText(storeData.getBusiness());

        return convertView;
    }
}
