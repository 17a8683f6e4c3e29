package com.allavan.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allavan.tv.dao.Channel;
import com.allavan.videoplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels of the chosen category in the channel list popup: number and title per row
 * (item_channel_choose). The list is replaced with setList on every category change.
 */
public class ChannelChooseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Channel> mList = new ArrayList<Channel>();

    public ChannelChooseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<Channel> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_channel_choose, parent, false);
        }
        Channel channel = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_channel_num)).setText(channel.getNum());
        ((TextView) convertView.findViewById(R.id.tv_channel_title)).setText(channel.getTitle());
        return convertView;
    }
}
