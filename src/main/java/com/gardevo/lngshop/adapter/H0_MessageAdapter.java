/*
 * Binds the MESSAGE list to rows inflated from one layout. Row views are reused through a
 * ViewHolder kept in the view's tag, so findViewById runs only when a row is first created.
 * getView works out one unread flag per row and uses it for both the content style and the mark.
 */
package com.gardevo.lngshop.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.model.MESSAGE;

import java.util.ArrayList;

/**
 * Rows of the user's messages: content and date; unread messages (is_read 0) are marked.
 */
public class H0_MessageAdapter extends BaseAdapter {

    /**
     * The rows shown; callers may replace it and then call notifyDataSetChanged.
     */
    public ArrayList<MESSAGE> publicList;
    private LayoutInflater layoutInflater;
    /**
     * When true, unread rows show the unread mark and bold content.
     */
    private boolean showReadState;

    public H0_MessageAdapter(Context context, ArrayList<MESSAGE> list, boolean showReadState) {
        this.publicList = list;
        this.showReadState = showReadState;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem and getView
        // are not reached.
        return publicList == null ? 0 : publicList.size();
    }

    @Override
    public Object getItem(int position) {
        return publicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place, not the message, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.h0_message_item, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.h0_message_item_content);
            holder.date = (TextView) convertView.findViewById(R.id.h0_message_item_date);
            holder.unread = (TextView) convertView.findViewById(R.id.h0_message_item_unread);
            // The holder is kept in the tag so that a recycled view can return it in the else
            // branch below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MESSAGE message = publicList.get(position);
        // Example: with showReadState false, a message with is_read 0 still gets normal text and a
        // hidden mark.
        boolean unread = showReadState && message.is_read == 0;
        holder.content.setText(message.content);
        // Both cases set the typeface and the visibility, so a recycled row that was bold or
        // marked is reset for a read message.
        holder.content.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.date.setText(message.created_at);
        holder.unread.setVisibility(unread ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView content;
        TextView date;
        TextView unread;
    }
}
