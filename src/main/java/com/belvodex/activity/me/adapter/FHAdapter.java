/*
 * Adapts a list of FHQData to rows in a ListView, showing each item's ID, the amount already paid
 * out, and a progress bar with its percentage. getView reuses convertView when it has one and
 * finds child views through ViewHolder.get.
 */
package com.belvodex.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.customeviews.ProgressBarView2;
import com.belvodex.entity.FHQData;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

public class FHAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list itself rather than a copy, so changes the caller makes
     * appear after notifyDataSetChanged.
     */
    private ArrayList<FHQData> fhqDatas = null;

    public FHAdapter(ArrayList<FHQData> fhqDatas) {
        this.fhqDatas = fhqDatas;
    }

    @Override
    public int getCount() {
        return fhqDatas.size();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_fenhong, parent, false);
        }
        TextView tvId = ViewHolder.get(convertView, R.id.tv_id);
        TextView tvYfhye = ViewHolder.get(convertView, R.id.tv_yfhye);
        ProgressBarView2 pvProgress = ViewHolder.get(convertView, R.id.pv_progress);
        TextView tvPress = ViewHolder.get(convertView, R.id.tv_press);
        FHQData fhqData = fhqDatas.get(position);
        tvId.setText("ID-" + fhqData.getFhq_id());
        tvYfhye.setText("已分红金额" + fhqData.getYffhqz());
        // The percentage is yffhqz divided by fhqz, times 100, rounded with Math.rint, which
        // rounds ties to the even number. For example, "25" over "80" gives 31.25, which becomes
        // 31, and "1" over "8" gives 12.5, which becomes 12. Both strings must parse as floats.
        int p = (int) Math.rint((Float.parseFloat(fhqData.getYffhqz()) / Float.parseFloat(fhqData.getFhqz())) * 100);
        tvPress.setText(p + "%");
        pvProgress.setProgress(p);
        return convertView;
    }
}
