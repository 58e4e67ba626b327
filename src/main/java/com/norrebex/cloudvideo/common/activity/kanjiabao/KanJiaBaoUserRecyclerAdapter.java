/*
 * Renders the users bound to a set-top box account as a row of selectable items and tracks which
 * one is highlighted. Counting and binding read the bind user list from the held result each time,
 * so a new result or removed entries show up on the next notifyDataSetChanged. A tap only reports
 * the position and GUID to the listener. The highlight and the cached GUID move only when
 * setCurrentPosition is called.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;

import java.util.Iterator;

public class KanJiaBaoUserRecyclerAdapter extends RecyclerView.Adapter<KanJiaBaoUserRecyclerAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener listener;
    private GetUmsBindSTBAccountResult getUmsBindSTBAccountResult;
    /**
     * Index of the highlighted item; starting at 0 highlights the first user until
     * setCurrentPosition is called.
     */
    private int currentPosition = 0;
    /**
     * GUID of the highlighted user. It is written by setCurrentPosition and also as a side effect
     * of binding the highlighted row, so it stays null until one of those runs.
     */
    private String currentSelectSTBGUID;

    public KanJiaBaoUserRecyclerAdapter(Context context, GetUmsBindSTBAccountResult getUmsBindSTBAccountResult){
        this.context = context;
        this.getUmsBindSTBAccountResult = getUmsBindSTBAccountResult;
    }

    public GetUmsBindSTBAccountResult getGetUmsBindSTBAccountResult() {
        return getUmsBindSTBAccountResult;
    }

    public String getCurrentSelectSTBGUID() {
        return currentSelectSTBGUID;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Reads the GUID at currentPosition from the list rather than returning the cached field. A
     * null result, list or entry yields null, but currentPosition must still lie inside the list.
     */
    public String getCurrentGUID(){
        try {
            return this.getUmsBindSTBAccountResult.getBindUserArray().get(currentPosition).getGUID();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Caches the chosen user's GUID and redraws every row, so the old highlight is cleared and the
     * new one drawn. The position must be a valid index into a non-null list.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        currentSelectSTBGUID = this.getUmsBindSTBAccountResult.getBindUserArray().get(currentPosition).getGUID();
        notifyDataSetChanged();
    }

    public void setGetUmsBindSTBAccountResult(GetUmsBindSTBAccountResult getUmsBindSTBAccountResult) {
        this.getUmsBindSTBAccountResult = getUmsBindSTBAccountResult;
        notifyDataSetChanged();
    }

    /**
     * Drops every bound user whose GUID equals "share". Removal goes through the iterator so the
     * list can change while it is walked without a ConcurrentModificationException. Each removal
     * triggers a redraw, and every entry's GUID must be non-null.
     */
    public void removeShare(){
        if(this.getUmsBindSTBAccountResult != null && this.getUmsBindSTBAccountResult.getBindUserArray() != null && this.getUmsBindSTBAccountResult.getBindUserArray().size() > 0){
            Iterator<GetUmsBindSTBAccountResult.BindUserArrayBean> iterator = this.getUmsBindSTBAccountResult.getBindUserArray().iterator();
            while(iterator.hasNext()){
                GetUmsBindSTBAccountResult.BindUserArrayBean userArrayBean = iterator.next();
                if(userArrayBean.getGUID().equals("share")){
                    iterator.remove();
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kanjiabao_horizontal_user_item,null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports zero while the result or its list is null, so binding code that reads the list
        // runs only when the list exists.
        return getUmsBindSTBAccountResult != null && getUmsBindSTBAccountResult.getBindUserArray() != null ? getUmsBindSTBAccountResult.getBindUserArray().size() : 0;
    }

    @Override
    public void onBindViewHolder(KanJiaBaoUserRecyclerAdapter.ViewHolder holder, final int position) {
        if(currentPosition == position){
            // API 23 and up use the icon drawable, and older versions use the circle drawable; the
            // unselected branch below makes the same split.
            if(Build.VERSION.SDK_INT >= 23) {
                holder.kanJiaBaoUserNameImageViewId.setImageResource(R.drawable.kanjiabao_main_user_icon_on);
            } else {
                holder.kanJiaBaoUserNameImageViewId.setImageResource(R.drawable.kanjiabao_main_user_on_circle_svg);
            }
            holder.kanJiaBaoUserBgConstraintLayoutId.setBackgroundResource(R.drawable.kanjiabao_main_horizontal_user_on);
            // Binding the highlighted row refreshes the cached GUID. For example, after
            // setGetUmsBindSTBAccountResult swaps in a new list, the field follows whichever user
            // now sits at currentPosition.
            currentSelectSTBGUID = getUmsBindSTBAccountResult.getBindUserArray().get(currentPosition).getGUID();
        } else {
            if(Build.VERSION.SDK_INT >= 23) {
                holder.kanJiaBaoUserNameImageViewId.setImageResource(R.drawable.kanjiabao_main_user_icon_off);
            } else {
                holder.kanJiaBaoUserNameImageViewId.setImageResource(R.drawable.kanjiabao_main_user_off_circle_svg);
            }
            holder.kanJiaBaoUserBgConstraintLayoutId.setBackgroundResource(R.drawable.kanjiabao_main_horizontal_user_off);
        }
        holder.kanJiaBaoUserNameTextViewId.setText(getUmsBindSTBAccountResult.getBindUserArray().get(position).getName());
        // The position is captured at bind time. Every change goes through notifyDataSetChanged,
        // so all rows are rebound and each gets a new listener with its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set. This does not change currentPosition,
                // so the redraw shows a new highlight only if the listener called
                // setCurrentPosition.
                if(listener != null){
                    listener.UserRecyclerItemOnClick(position,getUmsBindSTBAccountResult.getBindUserArray().get(position).getGUID());
                    notifyDataSetChanged();
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View kanJiaBaoUserBgConstraintLayoutId;
        private TextView kanJiaBaoUserNameTextViewId;
        private ImageView kanJiaBaoUserNameImageViewId,kanJiaBaoHorizontalUserAlignLayoutViewId;

        public ViewHolder(View itemView) {
            super(itemView);
            kanJiaBaoUserBgConstraintLayoutId = itemView.findViewById(R.id.kanJiaBaoUserBgConstraintLayoutId);
            kanJiaBaoUserNameTextViewId = (TextView)itemView.findViewById(R.id.kanJiaBaoUserNameTextViewId);
            kanJiaBaoUserNameImageViewId = (ImageView)itemView.findViewById(R.id.kanJiaBaoUserNameImageViewId);
            kanJiaBaoHorizontalUserAlignLayoutViewId = (ImageView)itemView.findViewById(R.id.kanJiaBaoHorizontalUserAlignLayoutViewId);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void UserRecyclerItemOnClick(int position,String guid);
    }
}
