package com.allavan.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allavan.videoplayer.R;

import java.util.ArrayList;

/**
 * Category titles of the channel list popup, one row each (item_type_choose, text in txt_name).
 */
public class TypeChooseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<String> mTitles;

    public TypeChooseAdapter(Context context, ArrayList<String> titles) {
        mInflater = LayoutInflater.from(context);
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_type_choose, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(mTitles.get(position));
        return convertView;
    }
}
