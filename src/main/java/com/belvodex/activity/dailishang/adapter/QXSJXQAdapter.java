/*
 * Shows a list of DealData entries as rows with the amount, a time made from a timestamp by
 * DateUtils.stampToStr, and the remark. The rows use the layout returned by getItemResource and
 * read their record from the inherited datas list.
 */
package com.belvodex.activity.dailishang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.app.MyBaseAdapter;
import com.belvodex.entity.DealData;
import com.belvodex.utils.DateUtils;

import java.util.List;

public class QXSJXQAdapter extends MyBaseAdapter<DealData> {
    public QXSJXQAdapter(Context context) {
        super(context);
    }

    public QXSJXQAdapter(Context context, List<DealData> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_list_dls_dpsy;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        TextView moneyTv = holder.getView(R.id.dpsy_money_tv);
        TextView timeTv    = holder.getView(R.id.dpsy_time_tv);
        TextView typeTv  = holder.getView(R.id.dpsy_type_tv);

        // position indexes the inherited datas list directly, so it must lie within that list's
        // size.
        DealData data = datas.get(position);
        moneyTv.setText(data.getMoney());
        // getTime holds a timestamp that stampToStr turns into display text, while the other two
        // fields are shown as stored.
        timeTv.setText(DateUtils.stampToStr(data.getTime()));
        typeTv.setText(data.getRemark());

        return convertView;
    }
}
