/*
 * Shows operator-type names in a ListView built in code. When its view is created it registers
 * itself as the dashboard's mRefreshCallBack, so the dashboard's refresh can push an
 * OpTypeResponse into onRefresh, which replaces the rows with the type names in server order.
 */
package com.melvevia.farecharge.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvevia.farecharge.Dashboard_new;
import com.melvevia.farecharge.Util.OpTypeResponse;
import com.melvevia.farecharge.Util.RefreshCallBack;

/**
 * The dashboard's home tab: lists the operator types that the dashboard's refresh hands on.
 */
public class Home extends Fragment implements RefreshCallBack {
    /**
     * Set in onCreateView, in the same step that registers the callback, so onRefresh can't arrive
     * before the adapter exists.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        ((Dashboard_new) getActivity()).mRefreshCallBack = this;
        return list;
    }

    @Override
    public void onRefresh(Object data) {
        // Clearing first keeps repeated refreshes from stacking duplicate rows; data must be an
        // OpTypeResponse or the cast throws.
        adapter.clear();
        for (OpTypeResponse.OpType opType : ((OpTypeResponse) data).getData())
            adapter.add(opType.getName());
    }
}
