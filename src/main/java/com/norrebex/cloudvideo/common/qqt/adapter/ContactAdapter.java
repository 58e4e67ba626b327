/*
 * Lists contacts from a BaseModel of UMSUser, showing each contact's display name and avatar.
 * Set-top-box users also get a badge, which differs when that box is the one bound to this
 * account. Tapping an avatar opens QqtSettingActivity with the contact's id, name, icon URL and
 * remark as extras. notifyDataSetChanged(BaseModel) swaps the model and clears the isTips and
 * isLetter flags before refreshing.
 */
package com.norrebex.cloudvideo.common.qqt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.QqtSettingActivity;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

public class ContactAdapter extends BaseAdapter<ContactAdapter.ViewHolder> {

    public Context mContext;
    public BaseModel<UMSUser> mDataList;
    /**
     * Reset to false on every notifyDataSetChanged(BaseModel) call.
     */
    public boolean isTips;
    public boolean isLetter;

    public ContactAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Takes a raw BaseModel, so its elements are only used as UMSUser when rows bind.
     */
    public void notifyDataSetChanged(BaseModel BaseModel) {
        isTips = false;
        isLetter = false;
        mDataList = BaseModel;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null model gives zero rows, so onBindViewHolder never runs before data is set.
        return mDataList == null ? 0 : mDataList.getArr().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_qqt_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mDataList.getArr().get(position), position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgStb;
        TextView tvTitle;
        TextView tvLetter;
        View line1;
        TextView tvTipslog;
        private ImageView img_icon;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvLetter = (TextView) itemView.findViewById(R.id.catalog);
            tvTipslog = (TextView) itemView.findViewById(R.id.tiplog);

            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            imgStb = (ImageView) itemView.findViewById(R.id.img_stb);
            line1 = itemView.findViewById(R.id.line1);

        }

        public void setData(final UMSUser _umsUser, final int position) {


            // Visibility is set in both branches because recycled holders may still show the badge
            // from a previous box user.
            if (_umsUser.isSTBUser()) {
                imgStb.setVisibility(View.VISIBLE);

                // Comparing with the configured STB GUID picks the bound-box icon. The contact's
                // GUID must not be null for this equals call.
                if (_umsUser.getUserGUID().equals(AppConfig.getInstance(mContext).getStbGUID())) {
                    imgStb.setBackgroundResource(R.mipmap.icon_qqt_stb_bind);
                } else {
                    imgStb.setBackgroundResource(R.mipmap.icon_qqt_stb);
                }

            } else {
                imgStb.setVisibility(View.GONE);

            }

            // An empty remark falls back to the user name. The remark must be non-null, or
            // length() throws.
            if (_umsUser.getRemark().length() == 0) {
                tvTitle.setText(_umsUser.getUserName());
            } else {
                tvTitle.setText(_umsUser.getRemark());
            }



            Glide.with(mContext).load(_umsUser.getIconUrl()).
                    placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mContext)).into(img_icon);

            // A new listener is attached on each bind and captures this row's user, so a recycled
            // holder always opens the contact it currently shows. The extra keys are plain string
            // literals that any reader must spell the same way.
            img_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, QqtSettingActivity.class);
                    intent.putExtra("guid",_umsUser.getUserGUID());
                    intent.putExtra("name",_umsUser.getUserName());
                    intent.putExtra("iconurl",_umsUser.getIconUrl());
                    intent.putExtra("remark",_umsUser.getRemark());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
