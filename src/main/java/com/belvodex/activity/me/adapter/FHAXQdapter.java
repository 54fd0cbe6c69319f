/*
 * Lists dividend records, one item_list_fhqxx row each, showing the formatted time and the amount
 * prefixed by 分红. Unlike the other adapters, it inflates rows with the Context given at
 * construction rather than the parent's.
 */
package com.belvodex.activity.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.FhqxxData;
import com.belvodex.utils.DateUtils;
import com.belvodex.utils.ViewHolder;

import java.util.List;

/**
 * 分红权详情：每次分红的记录
 */
public class FHAXQdapter extends BaseAdapter {

    private Context context;
    private List<FhqxxData> fhqxxDatas = null;

    public FHAXQdapter(Context context, List<FhqxxData> fhqxxDatas) {
        this.context = context;
        this.fhqxxDatas = fhqxxDatas;
    }

    @Override
    public int getCount() {
        return fhqxxDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return fhqxxDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Because inflation uses the stored context, the adapter keeps a reference to that
            // context for as long as it lives.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_fhqxx, parent, false);
        }
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        TextView tvMoney = ViewHolder.get(convertView, R.id.tv_money);
        FhqxxData fhqxxData = fhqxxDatas.get(position);
        tvTime.setText(DateUtils.stampToStr(fhqxxData.getTime()));
        // Example: money 12.5 shows as 分红12.5.
        tvMoney.setText("分红" + fhqxxData.getMoney());
        return convertView;
    }
}
