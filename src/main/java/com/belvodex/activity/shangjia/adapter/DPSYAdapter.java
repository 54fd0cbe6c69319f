/*
 * Feeds an ExpandableListView from a list of DealGroupData. Each group row shows the group's key,
 * and each child row shows the money, the formatted time and the remark of one DealData. Ids are
 * plain positions with hasStableIds false, and children are not selectable. Rows are reused
 * through convertView, and their text views are fetched by id on each bind.
 */
package com.belvodex.activity.shangjia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.DealData;
import com.belvodex.entity.DealGroupData;
import com.belvodex.utils.DateUtils;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

/**
 * Earnings grouped by title: one group row per DealGroupData, one child row per DealData.
 */
public class DPSYAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied, so a caller that changes the list must notify the adapter.
     */
    private ArrayList<DealGroupData> dealGroupDatas = null;

    public DPSYAdapter(ArrayList<DealGroupData> dealGroupDatas) {
        this.dealGroupDatas = dealGroupDatas;
    }

    @Override
    public int getGroupCount() {
        return dealGroupDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Calls size() on each group's getDealDatas(), so that list must not be null; an empty
        // list gives a group with no children.
        return dealGroupDatas.get(groupPosition).getDealDatas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dealGroupDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dealGroupDatas.get(groupPosition).getDealDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they shift when items move; hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is handed over; a reused row keeps its layout and
        // just gets new text below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_group, parent, false);
        }
        TextView tvGroup = ViewHolder.get(convertView, R.id.tv_group);
        tvGroup.setText(dealGroupDatas.get(groupPosition).getKey());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dls_dpsy, parent, false);
        }
        TextView moneyTv = ViewHolder.get(convertView, R.id.dpsy_money_tv);
        TextView timeTv = ViewHolder.get(convertView, R.id.dpsy_time_tv);
        TextView typeTv = ViewHolder.get(convertView, R.id.dpsy_type_tv);
        DealData data = dealGroupDatas.get(groupPosition).getDealDatas().get(childPosition);
        moneyTv.setText(data.getMoney());
        timeTv.setText(DateUtils.stampToStr(data.getTime()));
        typeTv.setText(data.getRemark());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows display-only, so they are not treated as selectable.
        return false;
    }
}
