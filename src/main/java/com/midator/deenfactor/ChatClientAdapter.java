/*
 * Draws one chat row per entry of the list ChatClient passes in, keeping that list object rather
 * than a copy. getView reuses row views through a ViewHolder kept in each view's tag. It chooses
 * the user's side or the contact's side by comparing each entry's image string with the login
 * address, then fills in the message, time and picture for that side. Pictures come from static
 * bitmaps: MainActivity.mee for the user and MainScreenAdapter.Friend_img for every contact row.
 */
package com.midator.deenfactor;

import SoldeVio.Chat_DB_data;
import SoldeVio.MainScreenAdapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChatClientAdapter extends BaseAdapter {

    List<Chat_DB_data> my_list = new ArrayList<>();
    Activity context;
    String my_img_s = "", Login_email;
    Bitmap my_img;


    public ChatClientAdapter(Activity context, List<Chat_DB_data> list) {
        this.context = context;
        // Holds the caller's list, so ChatClient's additions show up once it calls
        // notifyDataSetChanged.
        my_list = list;
    }

    @Override
    public int getCount() {
        return my_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Entries cannot be fetched through the adapter; getView reads them from my_list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = context.getLayoutInflater();

        // Child views are looked up once, when a row view is first inflated. Recycled views get
        // them back from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.chat_screen_row, parent,
                    false);
            holder = new ViewHolder();
            holder.chat_to_tv = (TextView) convertView
                    .findViewById(R.id.chat_to_tv);
            holder.chat_from_tv = (TextView) convertView
                    .findViewById(R.id.chat_from_tv);
            holder.chat_tim_to_tv = (TextView) convertView.findViewById(R.id.chat_tim_to_tv);
            holder.chat_tim_from_tv = (TextView) convertView.findViewById(R.id.chat_tim_from_tv);

            holder.chat_to_iv = (ImageView) 
            		convertView.findViewById(R.id.chat_to_iv);
            holder.chat_from_iv = (ImageView) 
            		convertView.findViewById(R.id.chat_from_iv);

            holder.rl_other = (RelativeLayout) 
            		convertView.findViewById(R.id.rl_other);
            holder.rl_mine = (RelativeLayout) 
            		convertView.findViewById(R.id.rl_mine);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        Log.w("my_list.get(position).getChat_from()",    position + my_list.get(position).getChat_from());

        PreferenceManager.getDefaultSharedPreferences(context);

        // Built the same way as ChatClient's roster_me, so rows stored with roster_me as the image
        // string match here.
        final String Login_email = MainActivity.mainuser.getOpenfire_email() + "@chat.example";
        // messages stored by the logged-in user are shown on the "mine" side
        if (my_list.get(position).getChat_img_string().equals(Login_email)) {
            Log.w("me_mein","me_mein");
            holder.chat_from_tv.setText(my_list.get(position).getChat_message());
            holder.chat_from_iv.setImageBitmap(MainActivity.mee);
                holder.chat_tim_from_tv.setText(my_list.get(position).getChat_time());

            // Both layouts are set in each branch because a recycled view may last have shown the
            // other kind of row.
            holder.rl_mine.setVisibility(View.VISIBLE);
            holder.rl_other.setVisibility(View.GONE);

        } else {
            Log.w("other_me","other_me");
            holder.chat_to_tv.setText(my_list.get(position).getChat_message());
            holder.chat_tim_to_tv.setText(my_list.get(position).getChat_time());
            // Every contact row shows this same static bitmap.
            holder.chat_to_iv.setImageBitmap(MainScreenAdapter.Friend_img);

            holder.rl_other.setVisibility(View.VISIBLE);
            holder.rl_mine.setVisibility(View.GONE);

        }

        return convertView;
    }

    private class ViewHolder {

        TextView chat_to_tv, chat_from_tv, chat_tim_to_tv, chat_tim_from_tv;
        ImageView chat_to_iv, chat_from_iv;

        RelativeLayout rl_other, rl_mine;

    }
}
