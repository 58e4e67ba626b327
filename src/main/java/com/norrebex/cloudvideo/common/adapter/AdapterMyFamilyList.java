/*
 * Backs one list of custom groups built from three lists laid end to end: joined groups (getlist),
 * groups with a pending join request (requestdList), then groups that invited the user
 * (invitedList). getCount, getItem and getView walk the lists in this same order with a running
 * index. That index maps a position to one list and an offset into it. getCount also switches the
 * two placeholder image views given to the constructor. Invited rows carry agree and cancel
 * buttons whose clicks send processCustomGroupInvite through AsyncInvokeAdapter with the handler
 * given at construction. requestdList and invitedList start null and are set only through their
 * setters.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.fragment.info.FimalyCallFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class AdapterMyFamilyList extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Joined groups, shown first at positions 0 to size-1 with the list_item layout; may be null.
     */
    private List<UMSCustomGroup> getlist;
    /**
     * Groups with a pending join request, shown after getlist, each name followed by a
     * pending-approval note on a second line.
     */
    private List<UMSCustomGroup> requestdList;
    /**
     * Groups that invited the user, shown last with the list_item3 layout and agree/cancel
     * buttons.
     */
    private List<UMSCustomGroup> invitedList;
    private Context context;
    /**
     * Shown only while all three lists are empty or null; getCount switches them on every call.
     */
    private ImageView ImgView1;
    private ImageView ImgView2;
    private LinearLayout no_authority;

    public List<UMSCustomGroup> getGetlist() {
        return getlist;
    }

    public void setGetlist(List<UMSCustomGroup> getlist) {
        this.getlist = getlist;
    }

    public List<UMSCustomGroup> getRequestdList() {
        return requestdList;
    }

    public void setRequestdList(List<UMSCustomGroup> requestdList) {
        this.requestdList = requestdList;
    }

    public List<UMSCustomGroup> getInvitedList() {
        return invitedList;
    }

    public void setInvitedList(List<UMSCustomGroup> invitedList) {
        this.invitedList = invitedList;
    }

    /**
     * Passed to AsyncInvokeAdapter.invoke from the invited-row button clicks.
     */
    private Handler asyncGroupInvokeHandler;

    /**
     * ImgView1 and ImgView2 must be non-null, because getCount calls setVisibility on both without
     * checks.
     */
    public AdapterMyFamilyList(List<UMSCustomGroup> getlist, Context context, Handler asyncGroupInvokeHandler, ImageView ImgView1, ImageView ImgView2) {
        this.getlist = getlist;
        this.context = context;
        this.asyncGroupInvokeHandler = asyncGroupInvokeHandler;
        inflater = LayoutInflater.from(context);
        this.ImgView1 = ImgView1;
        this.ImgView2 = ImgView2;
    }

    @Override
    public int getCount() {
        // Null lists add nothing. For example, 2 joined groups, a null requested list and 1 invite
        // give a count of 3.
        int count = 0;
        if (getlist != null) {
            count += getlist.size();
        }
        if (requestdList != null) {
            count += requestdList.size();
        }
        if (invitedList != null) {
            count += invitedList.size();
        }
        // The placeholders change as a side effect of each count query, so they follow the data
        // whenever the count is read again.
        if (count > 0) {
            ImgView1.setVisibility(View.GONE);
            ImgView2.setVisibility(View.GONE);
        } else {
            ImgView1.setVisibility(View.VISIBLE);
            ImgView2.setVisibility(View.VISIBLE);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // index holds the end bound of each list in turn, and position minus (index - size) is the
        // offset inside that list. Example with 2 joined, 3 requested and 1 invited, at position
        // 3: index becomes 2 (3 is not below it), then 5, so it returns requestdList.get(3 - (5 -
        // 3)), which is get(1). Position 5 reaches index 6 and reads invitedList.get(0).
        int index = 0;
        if (getlist != null) {
            index += getlist.size();
            if (position < index) {
                return getlist.get(position);
            }
        }

        if (requestdList != null) {
            index += requestdList.size();
            if (position < index) {
                return requestdList.get(position - (index - requestdList.size()));
            }
        }

        if (invitedList != null) {
            index += invitedList.size();
            if (position < index) {
                return invitedList.get(position - (index - invitedList.size()));
            }
        }
        // Reached when the position is at or past the summed size of the non-null lists.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when rows above it are added or
        // removed.
        Log.d("hhh", "getItemId=" + position);
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the same running-index walk as getItem to choose the section, and with it the
        // layout and holder type.
        int index = 0;
        if (getlist != null) {
            index += getlist.size();
            if (position < index) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.list_item, null);

                    //View常用控件获取值
                    holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
                    holder.text2 = (TextView) convertView.findViewById(R.id.my_txt_show2);
                    holder.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
                    TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.text2, holder.my_txt_desc);
                    // Each section keeps its holder under its own tag key. A view recycled from
                    // another section therefore has no holder under this key, and the branch below
                    // inflates a new view instead of casting the wrong holder type.
                    convertView.setTag(R.id.tag_qingqin_adapter_first, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.tag_qingqin_adapter_first);
                    // A null here means convertView was built for another section, so it is
                    // replaced by a fresh list_item view.
                    if (holder == null) {
                        //这里要重新new一次
                        holder = new ViewHolder();
                        convertView = inflater.inflate(R.layout.list_item, null);
                        holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
                        holder.text2 = (TextView) convertView.findViewById(R.id.my_txt_show2);
                        holder.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
                        TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.text2, holder.my_txt_desc);
                        convertView.setTag(R.id.tag_qingqin_adapter_first, holder);
                    }
                }

                // Non-null here, because the position lies inside getlist.
                UMSCustomGroup item = (UMSCustomGroup) getItem(position);

                holder.text2.setText(item.getGroupName());
                holder.my_txt_desc.setText(item.getGroupDescription());
                // Glide loads the icon through CornersTransformPhoto with argument 3 and shows
                // default_photo until the image arrives.
                Glide.with(context).load(item.getIconUrl()).transform(new CornersTransformPhoto(context, 3)).placeholder(R.drawable.default_photo).into(holder.img);
                return convertView;
            }
        }

        if (requestdList != null) {
            index += requestdList.size();
            if (position < index) {
                ViewHolderRequested holder = null;
                if (convertView == null) {
                    holder = new ViewHolderRequested();
                    convertView = inflater.inflate(R.layout.list_item, null);
                    //View常用控件获取值
                    holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
                    holder.text2 = (TextView) convertView.findViewById(R.id.my_txt_show2);
                    holder.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
                    TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.text2, holder.my_txt_desc);
                    convertView.setTag(R.id.tag_qingqin_adapter_second, holder);
                } else {

                    // Requested rows share the list_item layout with joined rows but look up
                    // tag_qingqin_adapter_second.
                    holder = (ViewHolderRequested) convertView.getTag(R.id.tag_qingqin_adapter_second);
                    if (holder == null) {
                        //这里要重新new一次
                        holder = new ViewHolderRequested();
                        convertView = inflater.inflate(R.layout.list_item, null);

                        holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
                        holder.text2 = (TextView) convertView.findViewById(R.id.my_txt_show2);
                        holder.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
                        TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.text2, holder.my_txt_desc);
                        convertView.setTag(R.id.tag_qingqin_adapter_second, holder);
                    }
                }

                UMSCustomGroup item = (UMSCustomGroup) getItem(position);
                holder.my_txt_desc.setText(item.getGroupDescription());
                // Puts the group name and the pending-approval note on two lines; the description
                // is set as it is for joined rows.
                holder.text2.setText(item.getGroupName() + "\n" + "(待群主同意)");
                Glide.with(context).load(item.getIconUrl()).transform(new CornersTransformPhoto(context, 3)).placeholder(R.drawable.default_photo).into(holder.img);
                return convertView;
            }
        }

        if (invitedList != null) {
            index += invitedList.size();
            if (position < index) {
                ViewHolderInvited holder = null;
                if (convertView == null) {
                    holder = new ViewHolderInvited();
                    // Invited rows inflate list_item3, which holds the two buttons. my_txt_desc is
                    // not looked up for this holder and stays null.
                    convertView = inflater.inflate(R.layout.list_item3, null);

                    //View常用控件获取值
                    holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
                    holder.text2 = (TextView) convertView.findViewById(R.id.my_txt_show2);
                    holder.bt_agreed = (Button) convertView.findViewById(R.id.bt_agreed);
                    holder.bt_cancel = (Button) convertView.findViewById(R.id.bt_cancel);
                    TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.bt_agreed, holder.bt_cancel, holder.text2);
                    convertView.setTag(R.id.tag_qingqin_adapter_three, holder);
                } else {

                    holder = (ViewHolderInvited) convertView.getTag(R.id.tag_qingqin_adapter_three);
                    if (holder == null) {
                        //这里要重新new一次
                        holder = new ViewHolderInvited();
                        convertView = inflater.inflate(R.layout.list_item3, null);
                        holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
                        holder.text2 = (TextView) convertView.findViewById(R.id.my_txt_show2);
                        holder.bt_agreed = (Button) convertView.findViewById(R.id.bt_agreed);
                        holder.bt_cancel = (Button) convertView.findViewById(R.id.bt_cancel);
                        TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.bt_agreed, holder.bt_cancel, holder.text2);
                        convertView.setTag(R.id.tag_qingqin_adapter_three, holder);
                    }
                }

                UMSCustomGroup item = (UMSCustomGroup) getItem(position);
                // The position lies inside invitedList here, so null only happens when the stored
                // element itself is null.
                if (item == null) {
                    return convertView;
                }
                // The group name is followed by "邀请你" ("invites you").
                holder.text2.setText(item.getGroupName() + "邀请你");

                Log.d("uuuu", "getGroupName=" + item.getGroupName());
                Glide.with(context).load(item.getIconUrl()).transform(new CornersTransformPhoto(context, 3)).placeholder(R.drawable.default_photo).into(holder.img);
                // Listeners are set again on every bind, so a recycled row acts for the position
                // it now shows.
                holder.bt_agreed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up again by position when clicked, so it uses whichever
                        // group sits at that position in the lists at click time.
                        final UMSCustomGroup item = (UMSCustomGroup) getItem(position);
                        // Agree sends true, together with the group's GUID and the user GUID,
                        // login name and password from AppConfig. The value invoke returns goes
                        // into the static FimalyCallFragment.processCustomGroupInvite, so each
                        // click overwrites it.
                        FimalyCallFragment.processCustomGroupInvite = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                                                                    @Override
                                                                                                    public BaseResult run() {
                                                                                                        return UMSInteractive.getInstance().processCustomGroupInvite(AppConfig.getInstance(context).getUserGUID(), item.getGroupGUID(), true, AppConfig.getInstance(context).getUserLoginName(), AppConfig.getInstance(context).getUserLoginPassword());
                                                                                                    }
                                                                                                }
                                , "processCustomGroupInvite", asyncGroupInvokeHandler);
                    }
                });
                holder.bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final UMSCustomGroup item = (UMSCustomGroup) getItem(position);
                        FimalyCallFragment.processCustomGroupInvite = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                                                                    @Override
                                                                                                    public BaseResult run() {
                                                                                                        // Cancel sends the same request with false in place
                                                                                                        // of true.
                                                                                                        return UMSInteractive.getInstance().processCustomGroupInvite(AppConfig.getInstance(context).getUserGUID(), item.getGroupGUID(), false, AppConfig.getInstance(context).getUserLoginName(), AppConfig.getInstance(context).getUserLoginPassword());
                                                                                                    }
                                                                                                }
                                , "processCustomGroupInvite", asyncGroupInvokeHandler);
                    }
                });

                return convertView;
            }
        }

        // Reached only when the position is past every list; convertView comes back unbound.
        return convertView;
    }

    /**
     * Holder for joined rows, stored under tag_qingqin_adapter_first.
     */
    public static class ViewHolder {
        public ImageView img;
        public TextView text;
        public TextView text2;
        public TextView my_txt_desc;

    }

    /**
     * Holder for requested rows, stored under tag_qingqin_adapter_second.
     */
    public static class ViewHolderRequested {
        public ImageView img;
        public TextView text;
        public TextView text2;
        public TextView my_txt_desc;
    }

    /**
     * Holder for invited rows, stored under tag_qingqin_adapter_three.
     */
    public static class ViewHolderInvited {
        public ImageView img;
        public TextView text;
        public TextView text2;
        public Button bt_agreed;
        public Button bt_cancel;
        public TextView my_txt_desc;
    }

}
