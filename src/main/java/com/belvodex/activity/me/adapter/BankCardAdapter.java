/*
 * Binds bank cards to item_list_bank_card rows, each showing the bank name and the value of
 * getCart_no2 after a fixed prefix. The list is held by reference; getItem returns the BankCard at
 * that position, and the id is the position.
 */
package com.belvodex.activity.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.R;
import com.belvodex.entity.BankCard;
import com.belvodex.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 银行卡列表
 */
public class BankCardAdapter extends BaseAdapter {

    private ArrayList<BankCard> bankCards = null;

    public BankCardAdapter(ArrayList<BankCard> bankCards) {
        this.bankCards = bankCards;
    }

    @Override
    public int getCount() {
        return bankCards.size();
    }

    @Override
    public Object getItem(int position) {
        return bankCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_bank_card, parent, false);
        }
        TextView tvBankName = ViewHolder.get(convertView, R.id.tv_bank_name);
        TextView tvCardNo = ViewHolder.get(convertView, R.id.tv_card_no);
        BankCard bankCard = bankCards.get(position);
        tvBankName.setText(bankCard.getBank_name());
        // Example: a value of 1234 shows as 尾号1234.
        tvCardNo.setText("尾号" + bankCard.getCart_no2());
        return convertView;
    }
}
