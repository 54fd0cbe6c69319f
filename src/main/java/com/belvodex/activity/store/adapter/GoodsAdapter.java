/*
 * Backs a ListView with Goods rows showing picture, name and price, and inflates item_list_goods
 * only when no recycled row is given. mData is protected so subclasses can read the Goods at a
 * position.
 */
package com.belvodex.activity.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.Goods;
import com.belvodex.utils.ViewHolder;
import com.belvodex.utils.XUtilsImageUtils;

import java.util.ArrayList;

/**
 * Goods rows of ZPRMActivity and RQSPActivity: picture, name and price.
 */
public class GoodsAdapter extends BaseAdapter {

    /**
     * Held by reference; a caller changes it and then calls notifyDataSetChanged.
     */
    protected ArrayList<Goods> mData = null;

    public GoodsAdapter(ArrayList<Goods> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_goods, parent, false);
        }
        ImageView ivPic = ViewHolder.get(convertView, R.id.iv_pic);
        TextView tvGoodsName = ViewHolder.get(convertView, R.id.tv_goods_name);
        TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);

        Goods goods = mData.get(position);
        tvGoodsName.setText(goods.getGoods_name());
        // The price is shown as "￥" plus getShop_price(); for example, "12.50" shows as "￥12.50".
        tvPrice.setText("￥" + goods.getShop_price());
        XUtilsImageUtils.displayInList(ivPic, goods.getOriginal_img());
        return convertView;
    }
}
