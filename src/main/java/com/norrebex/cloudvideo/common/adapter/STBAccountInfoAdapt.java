/*
 * Lists the accounts bound to a set-top box, one row per entry of the result's getBindUserArray.
 * getCount also shows or hides the supplied empty-state view, so the placeholder follows each
 * redraw triggered by setItem. Each row shows the account's name, id, picture, offline-message
 * switch and main or secondary label. Two row actions go back to the hosting activity: unbinding
 * by GUID and opening the rename screen for a result. The activity passed in inflates the rows and
 * starts that screen, so it must be the screen that handles the result.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.my.AccountRelationActivity;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;

/**
 * 机顶盒账号adapter
 */

public class STBAccountInfoAdapt extends BaseAdapter {
    /**
     * This is held as an Activity because the rename click needs startActivityForResult. The
     * unbind button acts only when it is an AccountRelationActivity.
     */
    private Activity mContext;
    private GetUmsBindSTBAccountResult item;
    /**
     * Made visible by getCount when there are no rows and hidden otherwise, so it must not be
     * null.
     */
    private RelativeLayout NoDataView;

    public STBAccountInfoAdapt(GetUmsBindSTBAccountResult item, Activity mContext, RelativeLayout NoDataView) {
        this.mContext = mContext;
        this.item = item;
        this.NoDataView = NoDataView;
    }


    @Override
    public int getCount() {
        // A null result and a null array both give 0 rows. A result with two bound users gives 2
        // and hides NoDataView.
        int size = item == null || item.getBindUserArray() == null ? 0 : item.getBindUserArray().size();
        if (size <= 0){
            NoDataView.setVisibility(View.VISIBLE);
        }else {
            NoDataView.setVisibility(View.GONE);
        }
        return size;
    }

    public void setItem(GetUmsBindSTBAccountResult item) {
        this.item = item;
        notifyDataSetChanged();
    }

    @Override
    public GetUmsBindSTBAccountResult.BindUserArrayBean getItem(int position) {
        // Assumes the result and its array are non-null; the list only asks for positions below
        // getCount.
        return item.getBindUserArray().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The row layout depends on the running package, and the wasu package uses its own.
            // Both layouts need every id looked up below.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qqt_relation_info, null);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.relation_info_layout, null);
            }
            holder = new ViewHolder();
            holder.main_stb_picture = (ImageView) convertView.findViewById(R.id.main_stb_picture);
            holder.relat_revise_family_name = (RelativeLayout) convertView.findViewById(R.id.relat_revise_family_name);
            holder.tv_tsb_id = (TextView) convertView.findViewById(R.id.tv_tsb_id);
            holder.txt_stb_name = (TextView) convertView.findViewById(R.id.txt_stb_name);
            holder.txt_stb_user_type = (TextView) convertView.findViewById(R.id.txt_stb_user_type);
            holder.switch_ = (Switch) convertView.findViewById(R.id.switch_);
            holder.btn_stb_break = (Button) convertView.findViewById(R.id.btn_stb_break);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetUmsBindSTBAccountResult.BindUserArrayBean arrayBean = getItem(position);
        holder.txt_stb_name.setText(arrayBean.getName());
        holder.tv_tsb_id.setText(arrayBean.getGUID());
        //进行图片的加载
        Glide.with(mContext)
                .load(arrayBean.getImageUrl())
                .placeholder(R.drawable.video_view_background)
                .into(holder.main_stb_picture);
        // Only the value 1 turns the switch on; any other value leaves it off.
        holder.switch_.setChecked(arrayBean.getReceiveMessageWhenOffline() == 1);
        // A value of 1 labels the row as the main account, and any other value labels it as a
        // secondary account.
        String Master_Vice = arrayBean.getIsMainClient() == 1 ? "主账号" : "辅账号";
        holder.txt_stb_user_type.setText(Master_Vice);
        // Listeners are set again on every bind, so a recycled row acts on the account it now
        // shows, captured in the final arrayBean.
        holder.btn_stb_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosted anywhere else, the unbind button does nothing.
                if (mContext instanceof AccountRelationActivity) {
                    ((AccountRelationActivity) mContext).unbindAccount(arrayBean.getGUID());
                }
            }
        });
        holder.relat_revise_family_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rename screen receives the current name and GUID under the keys UserName and
                // UserID.
                Intent intent = new Intent(mContext, ReviseUserNameView.class);
                Bundle bundle = new Bundle();
                bundle.putString("UserName", arrayBean.getName());
                bundle.putString("UserID", arrayBean.getGUID());
                intent.putExtras(bundle);
                // The result arrives in the host activity's onActivityResult with request code
                // REVISE_USER_NAME_REQUEST_CODE.
                mContext.startActivityForResult(intent, AccountRelationActivity.REVISE_USER_NAME_REQUEST_CODE);
            }
        });

        holder.main_stb_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Static holder that caches a row's views; it is stored as the row's tag.
     */
    static class ViewHolder {
        Switch switch_;
        RelativeLayout relat_revise_family_name;
        TextView tv_tsb_id, txt_stb_name, txt_stb_user_type;
        ImageView main_stb_picture;
        Button btn_stb_break;

    }

}
