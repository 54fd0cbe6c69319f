/*
 * Binds each MessageData to an item_list_message row that shows only its title; getItem returns
 * the element itself, and the id is the position.
 */
package com.belvodex.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.MessageData;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 消息、帮助文章列表
 */
public class MessageDataAdapter extends BaseAdapter {

    private ArrayList<MessageData> messageDatas = null;

    public MessageDataAdapter(ArrayList<MessageData> messageDatas) {
        this.messageDatas = messageDatas;
    }

    @Override
    public int getCount() {
        return messageDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return messageDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row has only its title replaced, since no other field is set.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_message, parent, false);
        }
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        tvTitle.setText(messageDatas.get(position).getTitle());
        return convertView;
    }
}
