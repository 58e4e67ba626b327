/*
 * Draws bottom-navigation entries from SimpleAdapter map data. In each map, the key from[1] holds
 * a string resource id for the label, and from[0] and from[2] hold image ids for the normal and
 * selected icon. setSelection stores a value that is compared with each entry's from[1] label id,
 * then redraws. Each item gets an even share of the screen width at a fixed 60dp height.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.UnitConversion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNavigationAdapter extends SimpleAdapter {
    private String TAG = getClass().getName();
    private Context context;
    private String[] from;
    /**
     * -1 means nothing is selected. Matched against label resource ids, not row indexes.
     */
    private int CurrentPositionName = -1;


    public MainNavigationAdapter(Context context, List<? extends Map<String, ?>> data,
                                 int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.from = from;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The data maps must be HashMaps, or this cast fails.
        HashMap<String, ?> data = (HashMap<String, ?>) getItem(position);
        ViewHolder navVh = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_bottom_navigation_item, null);

            navVh.image = (ImageView) convertView.findViewById(R.id.main_navigation_image);
            navVh.text = (TextView) convertView.findViewById(R.id.main_navigation_text);

            convertView.setTag(navVh);
        } else {
            navVh = (ViewHolder) convertView.getTag();
        }

        // Parsed from its string form, so the map value may be stored as an Integer or as a
        // String.
        int currentPositionName = Integer.parseInt(data.get(from[1]).toString());
        navVh.text.setText(context.getText(currentPositionName));

        int imageID=0;
        // Index 0 picks the normal icon key and index 2 the selected one, for the entry whose
        // label id matches the selection.
        if(CurrentPositionName== currentPositionName){
            imageID=2;
        }
        navVh.image.setImageResource(Integer.parseInt(data.get(from[imageID]).toString()));

        // 设置每个Item的宽度
        int itemCount = getCount();
        // Leaves 10px per item, then divides the rest evenly. For example, a 1080px screen with 4
        // items gives (1080 - 40) / 4 = 260px per item.
        int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - itemCount * 10) / itemCount;

        int height= UnitConversion.getInstance().dip2px(context, 60);
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, height));

        return convertView;
    }

    public void setSelection(int position){
        CurrentPositionName = position;
        notifyDataSetChanged();
    }

    public int getSelection(){
        return CurrentPositionName;
    }

    public static class ViewHolder {
        private ImageView image;
        private TextView text;
    }
}
