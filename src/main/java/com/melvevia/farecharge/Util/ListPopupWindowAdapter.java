/*
 * Adapts a list of BalanceType rows to the platform two-line item layout, with the name in text1
 * and the amount in text2.
 */
package com.melvevia.farecharge.Util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvevia.farecharge.Api.Object.BalanceType;

import java.util.ArrayList;

/**
 * Rows of the wallet popup: each wallet's name over its amount.
 */
public class ListPopupWindowAdapter extends ArrayAdapter<BalanceType> {
    public ListPopupWindowAdapter(ArrayList<BalanceType> arrayList, Context context, boolean isBankWalletActive) {
        // Passing text1 as the field id lets the base class inflate or reuse the row and fill
        // text1 itself; getView then overwrites both texts with the right values.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getAmount());
        return row;
    }
}
