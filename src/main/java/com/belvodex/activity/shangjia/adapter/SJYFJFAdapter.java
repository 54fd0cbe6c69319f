/*
 * Backs a ListView with one row per BusinessJFData. Each row shows the remark, the formatted time
 * and the money, on a recycled or freshly inflated item_list_record row.
 */
package com.belvodex.activity.shangjia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.BusinessJFData;
import com.belvodex.utils.DateUtils;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

/**
 * Points rows: remark, time and amount of each BusinessJFData.
 */
public class SJYFJFAdapter extends BaseAdapter {
    /**
     * Held by reference, so the adapter sees later changes to the caller's list once it is
     * notified.
     */
    private ArrayList<BusinessJFData> businessJFDatas = null;

    public SJYFJFAdapter(ArrayList<BusinessJFData> businessJFDatas) {
        this.businessJFDatas = businessJFDatas;
    }

    @Override
    public int getCount() {
        return businessJFDatas.size();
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
        // A new row is inflated only when the list has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_record, parent, false);
        }
        TextView tvRemark = ViewHolder.get(convertView, R.id.tv_remark);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        TextView tvMoney = ViewHolder.get(convertView, R.id.tv_money);
        // All three fields are set again from this position on every bind, so a recycled row never
        // keeps text from the item it showed before.
        BusinessJFData data = businessJFDatas.get(position);
        tvRemark.setText(data.getRemark());
        tvTime.setText(DateUtils.stampToStr(data.getTime()));
        tvMoney.setText(data.getMoney());
        return convertView;
    }
}
