/*
 * Binds each family album post in a RecyclerView row: poster name and avatar, description, date,
 * like count and state, a delete button, and a media area that shows a single image, a nine-grid
 * of images or one video cover. notifyDataSetChanged(BaseModel) supplies the posts, and
 * onBindViewHolder flattens each post's image or video URLs into one list that ViewHolder.setData
 * turns into views. The poster's name and avatar come from UMSInteractive on a background thread
 * and reach the row through the holder's Handler, matched by a view tag so late replies for
 * recycled rows are ignored. Like and delete actions go out through the two static callback
 * interfaces registered by the caller.
 */
package com.norrebex.cloudvideo.common.qqt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.PlayVideoActivity;
import com.norrebex.cloudvideo.common.activity.info.PreviewAlbumActivity;
import com.norrebex.cloudvideo.common.qqt.model.BaseModel;
import com.norrebex.cloudvideo.common.qqt.model.SortModel;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialogD;
import com.norrebex.cloudvideo.common.view.photoView.CustomImageView;
import com.norrebex.cloudvideo.common.view.photoView.Image;
import com.norrebex.cloudvideo.common.view.photoView.NineGridlayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

// 家庭相册
public class FamilyAdapter extends BaseAdapter<FamilyAdapter.ViewHolder> {

    /**
     * Posts shown by the adapter; null until notifyDataSetChanged(BaseModel) is called, and
     * getItemCount reports 0 in that state.
     */
    private BaseModel<CSMFamilyCircleEntity> mDataList;
    private List<List<Image>> imagesList; // 家庭相册数据源
    private String userIcon; //用户头像
    private String userName;//用户昵称
    /**
     * Both callbacks are static, so registering one on any FamilyAdapter instance replaces it for
     * every instance, and every row of every adapter reports to the last one set.
     */
    private static CheckBoxInterface checkBoxInterface;
    private static ButtonInterface buttonInterface;

    private Activity mContext;
    private Handler asyncInvokeHandler;
    private BaseAdapter baseAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;



    /**
     * Keeps the handler for the caller's asynchronous work; the one-argument constructor leaves it
     * null.
     */
    public FamilyAdapter(Activity context,Handler asyncInvokeHandler) {
        super(context);
        this.mContext = context;
        this.asyncInvokeHandler=asyncInvokeHandler;
    }

    public FamilyAdapter(Activity context){
        super(context);
        this.mContext = context;
    }

    @Override
    public void notifyDataSetChanged(BaseModel mDataList) {
        // Replaces the whole post list and then redraws every row; there is no per-item change
        // notice.
        this.mDataList = mDataList;
        super.notifyDataSetChanged();
    }

    // CheckBox点击接口
    public  void checkBoxSetOnChecked(CheckBoxInterface call){
        this.checkBoxInterface = call;
    }

    // 删除按钮
    public  void buttonSetOnclick(ButtonInterface call){
        this.buttonInterface = call;
    }

    @Override
    public int getItemCount() {
        // Row count equals the number of posts, so onBindViewHolder only runs once mDataList is
        // set.
        return mDataList == null ? 0 : mDataList.getArr().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater().inflate(R.layout.item_family, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // imgList is replaced on each outer pass and ends up holding all URLs of the post; that
        // last list is what setData receives, and an empty post leaves it empty.
        List<Image> imgList = new ArrayList<>();
        imagesList = new ArrayList<>();
        //1.生成朋友圈列表数据源
        if(mDataList.getArr().get(position).getImageInfo() != null) {
            for (int i = 0; i < mDataList.getArr().get(position).getImageInfo().size(); i++) {
                imgList = new ArrayList<>();
                for (int j = 0; j <= i; j++) {
                    imgList.add(new Image(mDataList.getArr().get(position).getImageInfo().get(j).getMinImageUrl(), 650, 650));
                }
                imagesList.add(imgList);
            }
        }else{
            // When there is no image info the post is treated as video: the list gets every play
            // URL from index 0 up to the last one.
            for (int i = 0; i < mDataList.getArr().get(position).getVideoInfo().size(); i++) {
                imgList = new ArrayList<>();
                for (int j = 0; j <= i; j++) {
                    imgList.add(new Image(mDataList.getArr().get(position).getVideoInfo().get(j).getPlayUrl(), 650, 650));
                }
                // The first video's poster URL is appended after the play URLs, so for one video
                // the list is [play0, poster0] and setData can read index 1 as the poster.
                imgList.add(new Image(mDataList.getArr().get(position).getVideoInfo().get(0).getPosteUrl(),650,650));
                imagesList.add(imgList);
            }
        }
        //2.把数据源放入holder的setData方法
        holder.setData(holder,position,imgList);
    }

    /**
     * Sends the URLs, in order, to the album preview screen; overridePendingTransition(0, 0) turns
     * off the enter and exit animation.
     */
    private void startPreviewActivity(final CharSequence[] urls) {
        Intent intent = new Intent(mContext, PreviewAlbumActivity.class);
        intent.putExtra("photoUrl", urls);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(0, 0);
    }

    /**
     * An inner class, so every holder reads the adapter's current mDataList and mContext at bind
     * time rather than keeping its own copy.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvTitle;  // 帐号
        public TextView  tv_info;   //朋友圈信息
        public TextView tv_time;   // 发表时间
        public CustomImageView ivOne;   // 单张图片
        public NineGridlayout ivMore; // 1-9自定义布局
        View video_container; // 视频容器
        ImageView myVideoView; // 视频封面
        TextView tv_comment;  // 评论
        TextView tv_del; // 删除按钮
        ImageView img_head; // 头像
        TextView tv_num ; //点赞数
        CheckBox cb_up ; //点赞

        // 评论信息，使用列表
        SwipeRecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            tv_info=(TextView)itemView.findViewById(R.id.tv_info);
            tv_time =(TextView)itemView.findViewById(R.id.tv_time);
            //评论信息
            mRecyclerView = (SwipeRecyclerView) itemView.findViewById(R.id.recyclerview);

            ivMore = (NineGridlayout) itemView.findViewById(R.id.iv_ngrid_layout);
            ivOne =(CustomImageView)itemView.findViewById(R.id.iv_oneimage) ;
            tv_comment=(TextView)itemView.findViewById(R.id.tv_comment);
            tv_del=(TextView)itemView.findViewById(R.id.tv_del);
            img_head=(ImageView)itemView.findViewById(R.id.img_head);

            tv_num =(TextView) itemView.findViewById(R.id.tv_nums) ;
            cb_up =(CheckBox) itemView.findViewById(R.id.cb_up) ;

            myVideoView = (ImageView)itemView.findViewById(R.id.video_view);
            video_container = (View)itemView.findViewById(R.id.video_container);
        }

        /**
         * Called on every bind, including rebinds of recycled holders, so every view state below
         * is set explicitly on each branch to clear what the previous post left behind.
         */
        public void setData(ViewHolder holder, final int pos, final List<Image> itemList){
            getUserInfo(mDataList.getArr().get(pos).getUploadUserId());
            tv_info.setText(mDataList.getArr().get(pos).getDescription());
            tv_time.setText(mDataList.getArr().get(pos).getSaveDate());
            tv_num.setText(mDataList.getArr().get(pos).getFabulousCount()+"");
            // The box is cleared first and then checked if any entry in the like list equals this
            // device's user or STB ID; with a count of 0 the like list is not read at all.
            if(mDataList.getArr().get(pos).getFabulousCount() > 0){
                cb_up.setChecked(false);
                for(int i = 0; i < mDataList.getArr().get(pos).getFabuList().size(); i++){
                    if(mDataList.getArr().get(pos).getFabuList().get(i).equals(AppConfig.getInstance(mContext).getUserIDOrSTBID())){
                        cb_up.setChecked(true);
                    }
                }
            }else{
                cb_up.setChecked(false);
            }
            // The delete button shows only when the post's uploader equals this device's STB GUID;
            // INVISIBLE keeps its space in the layout so rows line up.
            if(AppConfig.getInstance(mContext).getStbGUID().equals(mDataList.getArr().get(pos).getUploadUserId())){
                tv_del.setVisibility(View.VISIBLE);
            }else{
                tv_del.setVisibility(View.INVISIBLE);
            }
            // The comment list is hidden for every row.
            mRecyclerView.setVisibility(View.GONE);

            // 九宫格
            if(itemList.isEmpty()){
                ivMore.setVisibility(View.GONE);
                ivOne.setVisibility(View.GONE);
                video_container.setVisibility(View.GONE);
            }else{
                // A post counts as video when its first URL contains the text "mp4"; an image URL
                // containing that text would also take this branch.
                if(itemList.get(0).getUrl().contains("mp4")){
                    ivMore.setVisibility(View.GONE);
                    ivOne.setVisibility(View.GONE);
                    video_container.setVisibility(View.VISIBLE);
                    // With the list built in onBindViewHolder, index 0 is the first play URL and
                    // index 1 is the poster of a single video.
                    handlerOneVideo(holder,itemList.get(0),itemList.get(1));
                }else if(itemList.size() == 1){
                    ivMore.setVisibility(View.GONE);
                    ivOne.setVisibility(View.VISIBLE);
                    video_container.setVisibility(View.GONE);
                    handlerOneImage(holder,itemList.get(0));
                } else {
                    ivMore.setVisibility(View.VISIBLE);
                    ivOne.setVisibility(View.GONE);
                    video_container.setVisibility(View.GONE);
                    ivMore.setImagesData(itemList, new NineGridlayout.NineGridlayoutInter() {
                        @Override
                        public void ItemOnClick(int position) {
                            // The URLs are rotated so the clicked one comes first and the rest
                            // keep their cyclic order: with 4 images and position 2, i runs 2..5,
                            // j gives 2,3,0,1, so urls are [u2,u3,u0,u1].
                            final CharSequence[] urls = new CharSequence[itemList.size()];
                            for (int i = position; i < itemList.size() + position; i++) {
                                int j;
                                if (i < itemList.size()) {
                                    j = i;
                                } else {
                                    j = i - itemList.size();
                                }
                                urls[i - position] = itemList.get(j).getUrl();
                            }
                            startPreviewActivity(urls);
                        }
                    });
                }
            }

            // 评论按钮暂不处理点击
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // 点赞
            cb_up.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A recycled holder still carries the previous bind's listener while
                    // setChecked runs above, so only changes made by the user's press are passed
                    // on.
                    if(!buttonView.isPressed()){
                        return ;
                    }
                    if(checkBoxInterface != null){
                        checkBoxInterface.OnCheckedChange(buttonView,isChecked,pos);
                    }
                }
            });

            // 删除
            holder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteConfirmDialog(pos);
                }
            });

        }

        /***********
         * 删除该条信息的确认dialog
         **************/
        private void showDeleteConfirmDialog(int pos) {
            // The first listener, for the dialog's cancel side, does nothing; only the second
            // forwards the delete to the registered ButtonInterface.
            ConfirmDialogD typeDialog = new ConfirmDialogD(
                    mContext,
                    "确认删除该条信息?",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a registered callback, confirming the dialog has no effect.
                    if(buttonInterface != null){
                        buttonInterface.onclick(view,pos);
                    }
                }
            });
            typeDialog.show();
        }

        // 在主线程显示昵称和头像
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@SuppressWarnings("NullableProblems") Message msg) {
                super.handleMessage(msg);

                // The Handler is created while the holder is constructed in onCreateViewHolder on
                // the UI thread, so its messages run on the main looper where touching views is
                // allowed.
                Bundle msgData = msg.getData();
                // A reply for a row this holder no longer shows is dropped.
                if (!msgData.getString("uploadid").equals(tvTitle.getTag())) {
                    return;
                }
                String userName = msgData.getString("username");
                String iconurl = msgData.getString("iconurl");
                tvTitle.setText(userName);

                Glide.with(mContext)
                        .load(iconurl)
                        .placeholder(R.drawable.default_people) // 图片加载出来前，显示的图片
                        .transform(new GlideCircleTransform(mContext))
                        .into(img_head);
            }
        };

        // 子线程中从UMS获取用户信息
        private void getUserInfo(final String uploadId) {
            // The tag is set before the thread starts, so a reply for an older bind of this holder
            // fails the uploadid check in handleMessage.
            tvTitle.setTag(uploadId);
            new Thread() {
                public void run() {
                    // A new thread is started on every bind; its result is handed back through
                    // handler because views may only be changed on the main thread.
                    GetUserInfoResult userInfoResult = UMSInteractive.getInstance().getCallUserInfo(uploadId);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("username", userInfoResult.getUser().getUserName());
                    data.putString("iconurl",userInfoResult.getUser().getIconUrl());
                    data.putString("uploadid", uploadId);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }.start();
        }

        /**
         * Supplies a vertical linear layout for a nested list.
         */
        protected RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(mContext);
        }

        protected RecyclerView.ItemDecoration createItemDecoration() {
            // Divider colour for the nested list, read from the app's colour resources.
            return new DefaultItemDecoration(ContextCompat.getColor(mContext, R.color.color_FFE6E6E6));
        }

        protected BaseAdapter createAdapter() {
            // Nested list rows are drawn by FamilyCommentAdapter.
            return new FamilyCommentAdapter(mContext);
        }

        /**
         * Builds four fixed entries as SortModel rows through setList.
         */
        protected List<SortModel> createDataList() {
            List<String> datas = new ArrayList<>();
            datas.add("admin");
            datas.add("12456");
            datas.add("谢谢");
            datas.add("张三");
            return setList(datas);
        }

        /**
         * Wraps each string as a SortModel whose phone number is its index as text: ["a","b"]
         * becomes names a and b with numbers "0" and "1".
         */
        public List<SortModel> setList(List<String> datas) {
            List<SortModel> modeslist = new ArrayList<SortModel>();
            for (int i = 0; i < datas.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(datas.get(i));
                sortModel.setPhoneNum(i + "");

                modeslist.add(sortModel);
            }
            return modeslist;
        }

        /**
         * 处理单个视频
         * @param holder
         * @param image
         * @param video
         */
        private void handlerOneVideo(ViewHolder holder, final Image image,final Image video){
            // The video cover is cropped to fill its view.
            holder.myVideoView.setClickable(true);
            holder.myVideoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover bitmap is taken from the video URL itself on a thread of its own, and
            // shown if the holder still shows that video. The poster passed in as video is not
            // used here.
            final ImageView cover = holder.myVideoView;
            cover.setTag(image.getUrl());
            new Thread() {
                public void run() {
                    final Bitmap bitmap = ImageUtil.getNetVideoBitmap(image.getUrl());
                    cover.post(new Runnable() {
                        @Override
                        public void run() {
                            if (image.getUrl().equals(cover.getTag())) {
                                cover.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }.start();
            // Tapping the cover opens the player with the play URL; useType is sent as an empty
            // string and screen as 1.
            holder.myVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PlayVideoActivity.class);
                    intent.putExtra("playurl", image.getUrl());
                    intent.putExtra("useType","");
                    intent.putExtra("screen",1);
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * 处理单张图片
         * @param holder
         * @param image
         */
        private void handlerOneImage(ViewHolder holder, final Image image) {
            // The single image is cropped to fill its view before loading.
            holder.ivOne.setClickable(true);
            holder.ivOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The same "mp4" text test as in setData picks between loading a video frame and
            // loading an image URL.
            if(image.getUrl().contains("mp4")){
                holder.ivOne.setViewVideo(ivOne,image.getUrl());
            }else {
                holder.ivOne.setImageUrl(image.getUrl());
            }
            holder.ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final CharSequence[] urls = new CharSequence[]{image.getUrl()};
                    // The preview gets a one-element array holding just this image.
                    startPreviewActivity(urls);
                }
            });
        }

    }

    /**
     * Reports a user-made like toggle together with the row position it came from.
     */
    public interface CheckBoxInterface{
        public void OnCheckedChange(CompoundButton buttonView, boolean isChecked,int pos);
    }

    /**
     * Reports a confirmed delete, with the row position fixed at bind time.
     */
    public interface ButtonInterface{
        public void onclick(View view, int pos);
    }

}
