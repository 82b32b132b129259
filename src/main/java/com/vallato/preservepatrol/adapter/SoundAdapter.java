package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallato.preservepatrol.R;

import java.util.List;

/**
 * List of recorded sounds. Each row shows the file name of one absolute path, so "/x/sounds/a.amr"
 * shows "a.amr". The list is held, not copied, so removals by the caller show up after
 * notifyDataSetChanged.
 */
public class SoundAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mData;

    public SoundAdapter(Context context, List<String> mData) {
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_sound, parent, false);
            holder.nameTextView = convertView.findViewById(R.id.tv_sound_item_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Only the last '/' segment is shown. A path without '/' shows whole.
        String path = mData.get(position);
        holder.nameTextView.setText(path.substring(path.lastIndexOf('/') + 1));
        return convertView;
    }

    class Holder {
        TextView nameTextView;
    }
}
