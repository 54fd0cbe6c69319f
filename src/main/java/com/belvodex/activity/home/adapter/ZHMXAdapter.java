/*
 * Binds a list of JLRecord entries to item_list_record rows, filling in the remark, the formatted
 * time and the money for each position. LJJLAdapter reuses it unchanged. Row views are recycled
 * when the list offers one, and the three text fields are fetched through ViewHolder.get on every
 * bind.
 */
package com.belvodex.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.JLRecord;
import com.belvodex.utils.DateUtils;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

/**
 * Rows of the rebate transfer records.
 */
public class ZHMXAdapter extends BaseAdapter {

    private ArrayList<JLRecord> jlRecords = null;

    public ZHMXAdapter(ArrayList<JLRecord> jlRecords) {
        this.jlRecords = jlRecords;
    }

    @Override
    public int getCount() {
        return jlRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return jlRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; attachToRoot is false so that
        // the list view adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_record, parent, false);
        }
        TextView tvRemark = ViewHolder.get(convertView, R.id.tv_remark);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        TextView tvMoney = ViewHolder.get(convertView, R.id.tv_money);
        JLRecord jlRecord = jlRecords.get(position);
        tvRemark.setText(jlRecord.getRemark());
        tvTime.setText(DateUtils.stampToStr(jlRecord.getTime()));
        // Unlike TXMXAdapter, the amount is shown exactly as the record gives it, with no sign
        // added.
        tvMoney.setText(jlRecord.getMoney());
        return convertView;
    }
}
