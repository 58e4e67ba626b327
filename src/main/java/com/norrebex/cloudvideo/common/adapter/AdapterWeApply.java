/*
 * Shows friend-request rows and lets the user act on each one through the UMS service. setToItem
 * and setGoItem each store their own source list and rebuild the shown list as the to-list
 * followed by the go-list. Each row's invitation state picks its controls. "invitation" shows only
 * a state label, "unvitation" shows a rejected label and lets the add button send a friend request
 * again, and "BeInvited" shows accept and decline controls. A click stores the row position and
 * the request serial. asyncRequestTelHandler then matches the reply by serial and, on success,
 * removes that row and clears both source lists.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessFriendRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdapterWeApply extends BaseAdapter {
    /**
     * This is the row that the next async reply applies to. It is set when a row is clicked, so
     * it holds the last row clicked.
     */
    private int ClickPosition = -1;
    private List<UMSUser> UMSUsers;
    private Context mContext;
    /**
     * Serial of the latest request sent from any row. Both request types share it, so only the
     * reply to the newest click is acted on.
     */
    private int requestJoinUser;
    /**
     * Tags sent as invokeType with each request and read back in the reply handler to choose how
     * the result is read.
     */
    private final String ASYNC_INVOKE_TYPE_JOIN_USER = "ASYNC_INVOKE_TYPE_JOIN_USER";
    private final String ASYNC_INVOKE_TYPE_ADD_USER = "ASYNC_INVOKE_TYPE_ADD_USER";
    private List<UMSUser> toUMSUsers;
    private List<UMSUser> goUMSUsers;


    public AdapterWeApply(List<UMSUser> list, Context mContext) {
        this.UMSUsers = list;
        this.mContext = mContext;
    }


    public int getClickPosition() {
        return ClickPosition;
    }

    public void setClickPosition(int clickPosition) {
        ClickPosition = clickPosition;
    }

    /**
     * Stores the to-list and rebuilds the shown list as the to-list followed by any stored
     * go-list. For example, a to-list of 2 and a go-list of 3 give 5 rows with the to-list first.
     */
    public void setToItem(List<UMSUser> mListToData) {
        toUMSUsers = mListToData;
        if (UMSUsers == null) {
            UMSUsers = new ArrayList<>();
        }
        UMSUsers.clear();
        UMSUsers.addAll(mListToData);
        if (goUMSUsers != null) {
            UMSUsers.addAll(goUMSUsers);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends without touching the to-list or go-list, so the next setToItem or setGoItem drops
     * these rows.
     */
    public void setItem(List<UMSUser> mListData) {
        UMSUsers.addAll(mListData);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the shown list without calling notifyDataSetChanged, so the caller must trigger the
     * redraw.
     */
    public void clearItem() {
        if (UMSUsers == null) {
            UMSUsers = new ArrayList<>();
        }
        UMSUsers.clear();
    }

    /**
     * Mirror of setToItem. It stores the go-list and rebuilds to-list then go-list, so the order
     * is the same whichever setter ran last.
     */
    public void setGoItem(List<UMSUser> mListGoData) {
        goUMSUsers = mListGoData;
        if (UMSUsers == null) {
            UMSUsers = new ArrayList<>();
        }
        UMSUsers.clear();
        if (toUMSUsers != null) {
            UMSUsers.addAll(toUMSUsers);
        }
        UMSUsers.addAll(mListGoData);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return UMSUsers == null ? 0 : UMSUsers.size();
    }

    /**
     * Returns null for every position, because getView reads UMSUsers directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in its tag, so every field set below must be reset for
        // each state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_we_apply, null);
            holder = new ViewHolder();
            holder.item_we_apply_icon = (ImageView) convertView.findViewById(R.id.item_we_apply_icon);
            holder.item_we_apply_name = (TextView) convertView.findViewById(R.id.item_we_apply_name);
            holder.item_we_apply_code = (TextView) convertView.findViewById(R.id.item_we_apply_code);
            holder.item_we_apply_state = (TextView) convertView.findViewById(R.id.item_we_apply_state);
            holder.tv_add_bei_info = (TextView) convertView.findViewById(R.id.tv_add_bei_info);
            holder.tv_add_canel = (TextView) convertView.findViewById(R.id.tv_add_canel);
            holder.item_add_onclick = (Button) convertView.findViewById(R.id.item_add_onclick);
            TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.item_we_apply_name, holder.tv_add_bei_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The default picture is set first so a recycled row does not keep the previous user's
        // icon while Glide loads. Glide then loads the icon URL with GlideCircleTransform applied.
        holder.item_we_apply_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
        holder.item_we_apply_name.setText(UMSUsers.get(position).getUserName());

        holder.item_we_apply_code.setText(UMSUsers.get(position).getVerification());

        Glide.with(mContext)
                .load(UMSUsers.get(position).getIconUrl())
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(mContext)).into(holder.item_we_apply_icon);

        // States are compared with equals on getInvitationState, which must not be null. Any other
        // value changes no visibility or listener, so a recycled row keeps whatever its last state
        // set.
        if (UMSUsers.get(position).getInvitationState().equals("invitation")) {
            holder.item_we_apply_state.setVisibility(View.VISIBLE);
            holder.tv_add_bei_info.setVisibility(View.GONE);
            holder.tv_add_canel.setVisibility(View.GONE);
            // Clearing the add button's listener keeps a recycled row from sending a request in
            // this state.
            holder.item_add_onclick.setOnClickListener(null);
        } else if (UMSUsers.get(position).getInvitationState().equals("unvitation")) {
            holder.item_we_apply_state.setVisibility(View.GONE);
            holder.tv_add_canel.setVisibility(View.GONE);
            holder.tv_add_bei_info.setVisibility(View.VISIBLE);
            holder.tv_add_bei_info.setText("已拒绝");
            holder.tv_add_bei_info.setOnClickListener(null);
            // The listener is set in this branch and cleared in the other shown states, so a
            // recycled button does not keep a listener attached earlier.
            holder.item_add_onclick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remember which row the pending request belongs to
                    setClickPosition(position);
                    // The serial returned is kept in requestJoinUser, and the reply reaches
                    // asyncRequestTelHandler tagged ASYNC_INVOKE_TYPE_ADD_USER.
                    // UMSUsers.get(position) is read when the block runs, not at click time.
                    requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        public BaseResult run() {
                            return UMSInteractive.getInstance().addFriend(
                                    AppConfig.getInstance(mContext.getApplicationContext()).getUserIDOrSTBID(), UMSUsers.get(position).getUserGUID(), null);
                        }
                    }, ASYNC_INVOKE_TYPE_ADD_USER, asyncRequestTelHandler);
                }
            });
        } else if (UMSUsers.get(position).getInvitationState().equals("BeInvited")) {
            holder.item_we_apply_state.setVisibility(View.GONE);
            holder.tv_add_bei_info.setVisibility(View.VISIBLE);
            holder.tv_add_canel.setVisibility(View.VISIBLE);
            // This state acts through the two text views, so the add button's listener is cleared.
            holder.item_add_onclick.setOnClickListener(null);
            try {
                holder.tv_add_bei_info.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setClickPosition(position);
                        // Accept: processFriendRequest is called with true, and the reply is
                        // tagged ASYNC_INVOKE_TYPE_JOIN_USER.
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            public BaseResult run() {
                                return UMSInteractive.getInstance().processFriendRequest(
                                        AppConfig.getInstance(mContext.getApplicationContext()).getUserIDOrSTBID(), UMSUsers.get(position).getUserGUID(), "", true);
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncRequestTelHandler);
                    }
                });

                holder.tv_add_canel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setClickPosition(position);
                        // Decline: the same call with false and the same tag, so the reply handler
                        // treats accept and decline alike and removes the row on success.
                        requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            public BaseResult run() {
                                return UMSInteractive.getInstance().processFriendRequest(
                                        AppConfig.getInstance(mContext.getApplicationContext()).getUserIDOrSTBID(), UMSUsers.get(position).getUserGUID(), "", false);
                            }
                        }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncRequestTelHandler);
                    }
                });
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView item_we_apply_icon;
        TextView item_we_apply_name;
        TextView item_we_apply_code;
        TextView item_we_apply_state;
        TextView tv_add_bei_info;
        TextView tv_add_canel;
        Button item_add_onclick;
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the adapter. Each message carries invokeType, serial and a parcelable result in
     * its Bundle.
     */
    private Handler asyncRequestTelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult baseResult = data.getParcelable("result");
            // invokeType must be present, because switching on a null String throws
            // NullPointerException.
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Replies whose serial is not the latest request, or whose result is of
                    // another type, are ignored. For example, clicks on rows 2 then 4 leave only
                    // the second serial stored, so the reply to the first click is dropped.
                    if (requestJoinUser == serial && baseResult instanceof ProcessFriendRequestResult) {
                        ProcessFriendRequestResult result = (ProcessFriendRequestResult) baseResult;
                        if (result != null) {
                            // A result of 0 removes the row. Any other value leaves the list
                            // unchanged.
                            if (result.getResult() == 0) {
                                // The row is removed by the stored click position. If the list was
                                // rebuilt after the click, this can remove a different row.
                                UMSUsers.remove(getClickPosition());
                                // Both source lists are cleared after a removal, so a later
                                // setToItem or setGoItem rebuilds from only the list it is given.
                                if (toUMSUsers != null) {
                                    toUMSUsers.clear();
                                }
                                if (goUMSUsers != null) {
                                    goUMSUsers.clear();
                                }
                                // Posts a REFRESE_QQT_REDPOINT message with data 0 on the default
                                // EventBus, for any subscriber to that id.
                                EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_REDPOINT).setData(0));
                                notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_ADD_USER:
                    if (requestJoinUser == serial && baseResult instanceof AddFriendResult) {
                        AddFriendResult mAddFriendResult = (AddFriendResult) baseResult;
                        // A nonzero result shows a toast saying the user does not exist. Zero
                        // shows a toast saying the friend request was sent and removes the row.
                        if (mAddFriendResult.getResult() != 0) {
                            Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                            // Same removal and clearing as the join case, but no EventBus message
                            // is posted.
                            UMSUsers.remove(getClickPosition());
                            if (toUMSUsers != null) {
                                toUMSUsers.clear();
                            }
                            if (goUMSUsers != null) {
                                goUMSUsers.clear();
                            }
                            notifyDataSetChanged();
                        }
                    }
                    break;
            }

        }
    };
}
