/*
 * Shows DealData entries as rebate rows with the remark as shop, the date, labelled points and
 * amount, and the value of getGave as status. Each row reads the record at its position in the
 * inherited datas list.
 */
package com.belvodex.activity.dailishang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.app.MyBaseAdapter;
import com.belvodex.entity.DealData;

import java.util.List;

public class TodayRebateAdapter extends MyBaseAdapter<DealData> {
    public TodayRebateAdapter(Context context) {
        super(context);
    }

    public TodayRebateAdapter(Context context, List<DealData> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_today_rebate;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView shop = holder.getView(R.id.shop);
        TextView time = holder.getView(R.id.time);
        // The type view is fetched, but nothing below sets its text.
        TextView type = holder.getView(R.id.type);
        TextView integral = holder.getView(R.id.integral);
        TextView money = holder.getView(R.id.money);
        TextView status = holder.getView(R.id.status);

        DealData data = datas.get(position);
        shop.setText(data.getRemark());
        time.setText(data.getDate());
        // The labels are joined by string concatenation, so a null value shows as the text "null",
        // for example "金额：null".
        integral.setText("积分：" + data.getJifen());
        money.setText("金额：" + data.getMoney());
        // The status text comes straight from getGave with no mapping.
        status.setText(data.getGave());
        return convertView;
    }


}
