/*
 * Binds a list of YuE records to item_list_record rows, one row per element, each showing the
 * remark, the formatted timestamp and the amount. The type given at construction changes only the
 * sign that is shown: type 2 puts a minus before the amount, and any other value shows the amount
 * as given.
 */
package com.belvodex.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.YuE;
import com.belvodex.utils.DateUtils;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

/**
 * Rows of the balance history (type 1) or the withdrawal history (type 2, amounts paid out).
 */
public class TXMXAdapter extends BaseAdapter {

    private ArrayList<YuE> yuEs = null;
    private int type;

    /**
     * The caller's list is stored by reference, so rows reflect changes to that list once the
     * adapter is notified.
     */
    public TXMXAdapter(ArrayList<YuE> yuEs, int type) {
        this.yuEs = yuEs;
        this.type = type;
    }

    @Override
    public int getCount() {
        return yuEs.size();
    }

    @Override
    public Object getItem(int position) {
        return yuEs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_record, parent, false);
        }
        TextView tvRemark = ViewHolder.get(convertView, R.id.tv_remark);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        TextView tvMoney = ViewHolder.get(convertView, R.id.tv_money);
        YuE yuE = yuEs.get(position);
        tvRemark.setText(yuE.getRemark());
        tvTime.setText(DateUtils.stampToStr(yuE.getTime()));
        // Example: money "50.00" shows as "-50.00" when type is 2 and as "50.00" when type is 1;
        // the sign is added as text and the value is never parsed.
        tvMoney.setText((type == 2 ? "-" : "") + yuE.getMoney());
        return convertView;
    }
}
