/*
 * Shows people found by a search as rows with an avatar, a name and one button, and reports button
 * taps to a listener set through buttonSetOnclick. The button's tag holds its state: 1 for someone
 * who is not yet a friend, and 0 for a friend or a request set to waiting by setBG. The click
 * listener remembers the tapped button and getView remembers the last bound holder, and setBG and
 * getTag use whichever applies. Callers therefore call them after a tap to read or change that
 * button's state. Each button image has two variants, chosen by PackageConfig for the running
 * package.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.FriendItemEntity;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class SearchTelFriendAdapter extends BaseAdapter {
    private List<FriendItemEntity> items;
    private Context context;
    /**
     * Static, so one listener is shared by every instance of this adapter; the latest
     * buttonSetOnclick call replaces it.
     */
    private static ButtonInterface buttonInterface;

    public SearchTelFriendAdapter(List<FriendItemEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface)
    {
        SearchTelFriendAdapter.buttonInterface = buttonInterface;
    }

    public void setItems(List<FriendItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * setBG and getTag act on the button that was tapped last, or on the row bound last if no
     * button has been tapped yet.
     */
    public void setBG() {
        // Before any tap this falls back to the holder of the row bound last, which needs at least
        // one bound row and is not tied to a specific position.
        Button button = clickedButton != null ? clickedButton : viewHolder.submit;
        // Tag 0 makes getTag report the same non-add state as a friend row, while the image
        // switches to the waiting picture.
        button.setTag(0);
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            button.setBackgroundResource(R.drawable.sc_wait);
        }else{
            button.setBackgroundResource(R.drawable.wait);
        }
    }

    public int getTag() {
        // Reads the Integer tag set in getView or setBG: 1 means the person is not yet a friend,
        // and 0 means a friend or waiting.
        return (Integer) (clickedButton != null ? clickedButton : viewHolder.submit).getTag();
    }

    public interface ButtonInterface{
        public void onclick(View view, int position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FriendItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendItemEntity item = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_we_apply, null);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.item_we_apply_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_we_apply_name);
            viewHolder.subull = (TextView) convertView.findViewById(R.id.tv_add_bei_info);
            viewHolder.submit = (Button) convertView.findViewById(R.id.btn_sub);
            viewHolder.code = (TextView) convertView.findViewById(R.id.item_we_apply_code);
            // The code and cancel views, and subull below, are hidden once at creation, and no
            // later bind shows them again.
            viewHolder.code.setVisibility(View.GONE);
            viewHolder.tv_add_canel = (TextView) convertView.findViewById(R.id.tv_add_canel);
            viewHolder.tv_add_canel.setVisibility(View.GONE);

            viewHolder.subull.setVisibility(View.GONE);
            viewHolder.submit.setVisibility(View.VISIBLE);

            // The typeface is applied only when a row is created; recycled rows keep it.
            TextTypefaceUtil.TextTypeFZBIAOYSJW(viewHolder.submit, viewHolder.subull, viewHolder.name);
            convertView.setTag(viewHolder);
            // This holder tag is replaced by an Integer later in the same bind, so getTag's cast
            // only sees 0 or 1.
            viewHolder.submit.setTag(viewHolder);
        } else {
            // The shared viewHolder field is reassigned on every bind, new or recycled, so it
            // always points at the row bound most recently.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(item.getName());
        // Avatar is cropped to a circle by GlideCircleTransform; default_people shows until it
        // loads.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.default_people).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(viewHolder.head);
        viewHolder.submit.setVisibility(View.VISIBLE);
        // Each branch sets both the tag and the image, so a recycled row does not keep the
        // previous person's state.
        if (item.getFriend()) {
            viewHolder.submit.setTag(0);
            if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                viewHolder.submit.setBackgroundResource(R.drawable.sc_ytj);
            }else{
                viewHolder.submit.setBackgroundResource(R.drawable.ytj);
            }
        } else {
            // In the wasu package the add button is hidden for people who are not yet friends. It
            // is made visible again at the start of each bind.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
                viewHolder.submit.setVisibility(View.GONE);
            }
            viewHolder.submit.setTag(1);
            if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                viewHolder.submit.setBackgroundResource(R.drawable.sc_tj);
            }else{
                viewHolder.submit.setBackgroundResource(R.drawable.tj);
            }
        }
        // The position is captured per bind, so the callback gets the row now shown. The tapped
        // button is stored before the callback runs, so the callback can already call setBG and
        // getTag.
        viewHolder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedButton = (Button) view;
                if(null != buttonInterface)
                {
                    buttonInterface.onclick(view, position);
                }
            }
        });
        return convertView;
    }
    /**
     * Holder of the row passed through getView last, shared across rows rather than kept per row.
     */
    ViewHolder viewHolder;
    /**
     * Null until the first tap, then the button tapped last, until another tap replaces it.
     */
    private Button clickedButton;
    /**
     * Holder stored as the row's tag; fields other than submit are set only at creation.
     */
    public class ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView code;
        private TextView tv_add_canel;
        private TextView subull;
        public Button submit;

    }
}
