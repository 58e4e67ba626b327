package com.norrebex.cloudvideo.common.qqt.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadEntity;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 消息列表主界面
public class MessageAdapter extends BaseAdapter<MessageAdapter.ViewHolder> {

    private BaseModel<MessageThreadEntity> mDataList;
    public Context mcontext;
    /**
     * Static lists are shared across all adapter instances and are never cleared. Entries are
     * appended in reply order, not row order.
     */
    private static List<String> headList = new ArrayList<>(); //存储所有的头像
    private static List<String> nameList = new ArrayList<>();

    public MessageAdapter(Context context) {
        super(context);
        this.mcontext=context;
    }

    /**
     * pos indexes reply order, which can differ from list position and grows with every rebind.
     */
    public String getHeadIconUrl(int pos){//获取第pos位的头像
        return headList.get(pos).toString();
    }

    public String getName(int pos){//获取第pos位的昵称
        return nameList.get(pos).toString();
    }

    public void notifyDataSetChanged(BaseModel mDataList) {
        this.mDataList = mDataList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.getArr().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_calllog, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setData(mDataList.getArr().get(position));
    }

    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);//将毫秒数转换成日期
        // Month-day and 24-hour time with no year, for example 0 formats as "01-01 00:00" in UTC.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    public static String getStrTime(String cc_time) {
        // Uses 12-hour "hh" with no AM/PM marker and a double space between date and time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  hh:mm");

        // Input is a seconds count, scaled to milliseconds below. A non-numeric string throws
        // NumberFormatException.
        long lcc_time = Long.valueOf(cc_time);

        return sdf.format(new Date(lcc_time * 1000L));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        public ImageView main_picture;
        TextView tv_time;
        TextView item_tips;
        TextView tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time =(TextView)itemView.findViewById(R.id.tv_time);
            item_tips =(TextView)itemView.findViewById(R.id.item_tips);//数量显示
            main_picture=(ImageView)itemView.findViewById(R.id.main_picture);
            tv_num = (TextView)itemView.findViewById(R.id.tv_num);
        }

        public void setData(MessageThreadEntity messageThread){
            //从ums获取数据(昵称,头像)
            getUserInfo(messageThread.getOtherUserId());
            tv_num.setText("语音留言");
                 tv_time.setText(messageThread.getLastMessageTime());
                if(messageThread.getUnreadCount()>0){
                    item_tips.setVisibility(View.VISIBLE);
                    item_tips.setText(messageThread.getUnreadCount()+"");
                    // Posts MODIFY_REDTIPS with data 0 for each bound row that has unread
                    // messages, so scrolling can post it again.
                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>()
                            .setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_REDTIPS).setData(0));
                }else{
                    item_tips.setVisibility(View.GONE);
                }
        }

        // 在主线程记录并显示昵称和头像
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle msgData = msg.getData();
                String userName = msgData.getString("username");
                String iconurl = msgData.getString("iconurl");
                // Appended on every reply, so rebinding the same row adds duplicates.
                headList.add(iconurl);
                nameList.add(userName);
                tvTitle.setText(userName);

                Glide.with(mcontext)
                        .load(iconurl)
                        .placeholder(R.drawable.default_people) // 图片加载出来前，显示的图片
                        .transform(new GlideCircleTransform(mcontext))
                        .into(main_picture);
            }
        };

        // 子线程中从UMS获取用户信息，有备注时优先显示备注
        private void getUserInfo(final String userId) {
            new Thread() {
                @Override
                public void run() {
                GetUserInfoResult userInfoResult = UMSInteractive.getInstance().getCallUserInfoByMessage(
                        userId, AppConfig.getInstance(mcontext).getUserIDOrSTBID());
                // Only a result code of 0 updates the row; otherwise the title and avatar keep
                // whatever was shown before.
                if(userInfoResult.getResult() == 0){
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    // A non-empty remark replaces the user name. getRemark() is assumed to be
                    // non-null.
                    if(userInfoResult.getUser().getRemark().length() > 0){
                        data.putString("username", userInfoResult.getUser().getRemark());
                    }else{
                        data.putString("username", userInfoResult.getUser().getUserName());
                    }
                    data.putString("iconurl", userInfoResult.getUser().getIconUrl());
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
            }.start();
        }
    }

}
