/*
 * Shows the comment rows under a family album post, one TextView per SortModel with that model's
 * name. notifyDataSetChanged(BaseModel) supplies the list, and there are no rows until it is
 * called.
 */
package com.norrebex.cloudvideo.common.qqt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.common.qqt.model.SortModel;

// 家庭相册评论
public class FamilyCommentAdapter extends BaseAdapter<FamilyCommentAdapter.ViewHolder>{

    private BaseModel<SortModel> mDataList;

    public FamilyCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void notifyDataSetChanged(BaseModel mDataList) {
        this.mDataList = mDataList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero while no list is set, so onBindViewHolder never reads a null list.
        return mDataList == null ? 0 : mDataList.getArr().size();
    }

    @Override
    public FamilyCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FamilyCommentAdapter.ViewHolder(getInflater().inflate(R.layout.item_family_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(FamilyCommentAdapter.ViewHolder holder, int position) {
        // Only the SortModel's name is shown; its other fields are not displayed.
        holder.setData(mDataList.getArr().get(position).getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_comment);
        }

        public void setData(String title){
            tvTitle.setText(title);
        }
    }
}
