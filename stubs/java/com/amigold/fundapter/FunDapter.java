// Stand-in for FunDapter (com.amigold.fundapter, not served): a list adapter that inflates the row layout and
// binds each field of its BindDictionary to the row's views.
package com.amigold.fundapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class FunDapter<T> extends BaseAdapter {

    private final Context context;
    private final ArrayList<T> dataItems;
    private final int layoutResource;
    private final BindDictionary<T> dictionary;

    public FunDapter(Context context, ArrayList<T> dataItems, int layoutResource, BindDictionary<T> dictionary) {
        this.context = context;
        this.dataItems = dataItems;
        this.layoutResource = layoutResource;
        this.dictionary = dictionary;
    }

    @Override
    public int getCount() {
        return dataItems.size();
    }

    @Override
    public T getItem(int position) {
        return dataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResource, parent, false);
        }
        T item = dataItems.get(position);
        for (BindDictionary.FieldExtras<T> field : dictionary.fields) {
            field.bind(row, item, position);
        }
        return row;
    }
}
