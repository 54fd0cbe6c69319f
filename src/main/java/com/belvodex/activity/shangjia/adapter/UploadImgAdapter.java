/*
 * Feeds a RecyclerView with the shop's images plus one trailing add cell. getItemCount reports
 * size + 1, and onBindViewHolder treats the index equal to the list size as the add cell, which
 * shows a stock plus icon. Other positions load the item's image_url, appended to a fixed base
 * URL, through Glide at 100 by 100. Every cell, the add cell included, reports taps with its
 * position, so a listener can tell the two kinds apart by comparing that position with the list
 * size.
 */
package com.belvodex.activity.shangjia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvodex.R;
import com.belvodex.entity.OpenShopImageData;

import java.util.ArrayList;

/**
 * The shop's images, followed by an "add" cell at position == size.
 */
public class UploadImgAdapter extends RecyclerView.Adapter<UploadImgAdapter.ImgHolder> {
    private ArrayList<OpenShopImageData> imgDatas = null;
    private OnItemClickListener onItemClickListener = null;

    public UploadImgAdapter(ArrayList<OpenShopImageData> imgDatas) {
        this.imgDatas = imgDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_img, parent, false));
    }

    @Override
    public void onBindViewHolder(ImgHolder holder, final int position) {
        // Example: with 3 images, positions 0 to 2 are photos and position 3 is the add cell.
        if (position == imgDatas.size()) {
            holder.ivImg.setImageResource(android.R.drawable.ic_input_add);
        } else {
            Glide.with(holder.ivImg.getContext())
                    .load("https://www.shop-api.example/" + imgDatas.get(position).getImage_url())
                    .override(100, 100)
                    .into(holder.ivImg);
        }
        // The listener field is read at tap time, so a listener set after binding still gets
        // clicks; the position passed is the one captured when the cell was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add cell, so an empty list still shows one cell.
        return imgDatas.size() + 1;
    }

    static class ImgHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;

        ImgHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
        }
    }
}
