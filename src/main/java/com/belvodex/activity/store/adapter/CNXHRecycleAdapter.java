/*
 * Binds Goods to cells of a RecyclerView grid, each showing the name, the price after a yuan sign
 * and the original image. Taps go to the nested OnItemClickListener with the holder's current
 * adapter position. The goods list is held by reference, so the caller changes it and then
 * notifies the adapter.
 */
package com.belvodex.activity.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.Goods;
import com.belvodex.utils.XUtilsImageUtils;

import java.util.ArrayList;

/**
 * 猜你喜欢: StoreFragment's grid of goods; a tap goes to the OnItemClickListener.
 */
public class CNXHRecycleAdapter extends RecyclerView.Adapter<CNXHRecycleAdapter.GoodsHolder> {

    private ArrayList<Goods> mData = null;
    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnItemClickListener onItemClickListener = null;

    public CNXHRecycleAdapter(ArrayList<Goods> mData) {
        this.mData = mData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(final GoodsHolder holder, int position) {
        Goods goods = mData.get(position);
        holder.tvGoodsName.setText(goods.getGoods_name());
        // For example, a shop_price of "39.90" shows as "￥39.90".
        holder.tvPrice.setText("￥" + goods.getShop_price());
        XUtilsImageUtils.displayInList(holder.ivPic, goods.getOriginal_img());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it still points at the right item
                    // after inserts or removals above it; while a layout is pending it can be
                    // NO_POSITION (-1), and that value is passed on as is.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvGoodsName;
        TextView tvPrice;

        GoodsHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * This nested interface has the same shape as the one in the shangjia adapter package, but it
     * is a separate type, so callers must implement this one.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
