/*
 * Supplies rows to an adapter-backed list, where each row is a single TextView showing an area's
 * name. setData replaces the backing list and redraws it, and getCount, getItem and getView all
 * read that one list by position.
 */
package com.obbevex.web_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.datamodel.AreaCodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区列表适配器，每行显示地区名称
 */
public class AreaAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts as an empty list, so the adapter reports zero rows before the first setData call.
     */
    private List<AreaCodeModel> areaList = new ArrayList<>();

    public AreaAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself (callers hand over the list they own); the type is not shown.
     */
    public void setData(List<AreaCodeModel> list, String type) {
        // The second parameter is not used, so every call draws the same way whatever type is
        // passed.
        areaList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered. The root of item_area must be a TextView, or
        // this cast fails.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_area, parent, false));
        view.setText(areaList.get(position).getAreaName());
        return view;
    }
}
