/*
 * Lists the names of users bound to an account result in a RecyclerView, one text row each. When
 * there is more than one user, it shows all but the last.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;

public class KanJiaBaoAlarmUserAdapter extends RecyclerView.Adapter<KanJiaBaoAlarmUserAdapter.ViewHolder> {

    private Context mContext;
    
    private GetUmsBindSTBAccountResult getUmsBindSTBAccountResult;
    
    public KanJiaBaoAlarmUserAdapter(Context mContext, GetUmsBindSTBAccountResult getUmsBindSTBAccountResult) {
        this.mContext = mContext;
        this.getUmsBindSTBAccountResult = getUmsBindSTBAccountResult;
    }
    
    @Override
    public KanJiaBaoAlarmUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        // Each row inflates the item layout, and its holder caches the name text view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.kanjiabao_alarm_user_adapter_item, null);
        
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(KanJiaBaoAlarmUserAdapter.ViewHolder holder, int position) {
        
        // The position indexes straight into the bound-user list, which getItemCount keeps within
        // range.
        holder.kanJiaBaoAlarmUserAdapterTextId.setText(getUmsBindSTBAccountResult.getBindUserArray().get(position).getName());
    }
    
    @Override
    public int getItemCount() {
        
        // With three bound users the count is two, so the rows show users 0 and 1. One user gives
        // one row, and a null result or list gives none.
        int size = 0;
        if (getUmsBindSTBAccountResult != null && getUmsBindSTBAccountResult.getBindUserArray() != null) {
            
            size = getUmsBindSTBAccountResult.getBindUserArray().size();
        }
        
        return size > 1 ? (size - 1) : size;
        
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView kanJiaBaoAlarmUserAdapterTextId;
        
        public ViewHolder(View itemView) {
            super(itemView);
            
            kanJiaBaoAlarmUserAdapterTextId = itemView.findViewById(R.id.kanJiaBaoAlarmUserAdapterTextId);
            
        }
    }
}
