/*
 * Adapts the goods in an order into ListView rows showing the product name, quantity, unit price
 * and image. getView reuses convertView and finds children through ViewHolder.get. Images are
 * loaded through XUtilsImageUtils.displayInList from a path relative to the shop site.
 */
package com.belvodex.activity.me.adapter;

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

public class OrderGoodsListAdapter extends BaseAdapter {

    /**
     * Starting with an empty list means the no-argument constructor gives zero rows instead of
     * failing in getCount.
     */
    private ArrayList<Goods> goodses = new ArrayList<>();

    public OrderGoodsListAdapter() {

    }

    public OrderGoodsListAdapter(ArrayList<Goods> goodses) {
        this.goodses = goodses;
    }

    @Override
    public int getCount() {
        return goodses.size();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_order_content, parent, false);
        }
        ImageView ivPic = ViewHolder.get(convertView, R.id.iv_pic);
        TextView tvProduct = ViewHolder.get(convertView, R.id.tv_product);
        TextView tvCategory = ViewHolder.get(convertView, R.id.tv_category);
        TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
        TextView tvNum = ViewHolder.get(convertView, R.id.tv_num);

        Goods goods = goodses.get(position);

        tvProduct.setText(goods.getGoods_name());
        // The category is cleared on every bind, so a recycled row never shows text left from
        // another item.
        tvCategory.setText("");
        // The quantity gets an X prefix, so 3 shows as "X3". The price on the next line gets a
        // yuan sign prefix.
        tvNum.setText("X" + goods.getGoods_num());
        tvPrice.setText("￥" + goods.getGoods_price());
        XUtilsImageUtils.displayInList(ivPic, "https://www.shop.example/" + goods.getOriginal_img());
        return convertView;
    }
}
