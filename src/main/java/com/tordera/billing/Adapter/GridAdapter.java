package com.tordera.billing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordera.billing.R;

import java.util.ArrayList;

/**
 * The quantity keypad: one cell per item ("1".."9", "0", "OK"), three to a row as set by the
 * GridView. The cells are neither clickable nor focusable, so taps reach the grid's own item-click
 * and touch listeners; that holds in every trace model, so the cells do not depend on it.
 */
public class GridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public GridAdapter(Context context, ArrayList<String> items, String traceModel) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        cell.setText(items.get(position));
        return cell;
    }
}
