/*
 * Backs a list of family album posts. setGetFamilyAlbumResult stores or appends a page of posts,
 * rebuilds an image list for each post keyed by its save date, and refreshes the list. getView
 * binds each post's author, text, avatar and images, showing either one image or a nine-grid, and
 * opens a full-screen preview when an image is tapped. The delete button is shown only on the
 * current user's own posts and starts an asynchronous delete whose result goes to the handler the
 * caller passed in. getCount also toggles the empty-state text view.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.PreviewAlbumActivity;
import com.norrebex.cloudvideo.common.view.photoView.CustomImageView;
import com.norrebex.cloudvideo.common.view.photoView.Image;
import com.norrebex.cloudvideo.common.view.photoView.NineGridlayout;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterFamilyPhoto extends BaseAdapter {

    /**
     * Shown when there are no posts and hidden otherwise; getCount toggles it.
     */
    private TextView    tv_no_info;
    private List<List<Image>>    datalist;
    private Activity                        context;
    private GetFamilyAlbumResult             familyAlbumResult;
    /**
     * Rebuilt on each setGetFamilyAlbumResult call; maps a post's save date to the Image list that
     * getView displays.
     */
    private Map<String, List<Image>>        imageMap;
    /**
     * Receives the result of the delete call started from a row's delete button.
     */
    private Handler asyncInvokeHandler;

    public AdapterFamilyPhoto(TextView tv_no_info,Activity context, List<List<Image>> datalist,Handler asyncInvokeHandler) {
        this.context = context;
        this.datalist = datalist;
        this.tv_no_info = tv_no_info;
        this.asyncInvokeHandler = asyncInvokeHandler;

    }

    /**
     * Page 1 replaces the held result. Later pages first remove from the incoming page posts whose
     * id matches one already held, then append the rest to the held list.
     */
    public void setGetFamilyAlbumResult(GetFamilyAlbumResult familyAlbumResult) {
        try {
            if (FamilyPhotoFragment.pageIndex == 1) {
                this.familyAlbumResult = familyAlbumResult;
            } else {
                for (int i = 0; i < this.familyAlbumResult.getFamilyCircleInfo().size(); i++) {
                    for (int j = 0; j < familyAlbumResult.getFamilyCircleInfo().size(); j++) {
                        if (this.familyAlbumResult.getFamilyCircleInfo().get(i).getId() == familyAlbumResult.getFamilyCircleInfo().get(j).getId()) {
                            familyAlbumResult.getFamilyCircleInfo().remove(j);
                        }
                    }
                }
                this.familyAlbumResult.getFamilyCircleInfo().addAll(familyAlbumResult.getFamilyCircleInfo());
            }
        } catch (Exception e) {
            this.familyAlbumResult = familyAlbumResult;
        }
        imageMap = new HashMap<>();
        List<CSMFamilyCircleEntity> familyCircleInfo = this.familyAlbumResult.getFamilyCircleInfo();
        for (int i = 0; i < familyCircleInfo.size(); i++) {
            List<Image> itemList = new ArrayList<>();
            for (int j = 0; j < familyCircleInfo.get(i).getImageInfo().size(); j++) {
                // A lone image gets a 640 by 960 size, a taller shape. Two or more images each get
                // a square 640 by 640 size for the grid.
                if (familyCircleInfo.get(i).getImageInfo().size()==1){
                    itemList.add(new Image(familyCircleInfo.get(i).getImageInfo().get(j).getRawImageUrl(),640,960));
                }else{
                    itemList.add(new Image(familyCircleInfo.get(i).getImageInfo().get(j).getRawImageUrl(),640,640));
                }
                Log.d("FamilyPhoto", familyCircleInfo.get(i).getImageInfo().get(j).getRawImageUrl());
            }
            imageMap.put(familyCircleInfo.get(i).getSaveDate(), itemList);
        }
        // Makes the list call getCount and getView again against the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Besides returning the number of posts, shows the empty-state text when the count is zero
        // and hides it otherwise, so that view follows every refresh.
        int size = familyAlbumResult != null ? familyAlbumResult.getFamilyCircleInfo().size() : 0;
        if (size <= 0) {
            tv_no_info.setVisibility(View.VISIBLE);
        } else {
            tv_no_info.setVisibility(View.GONE);
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return familyAlbumResult.getFamilyCircleInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so rows have no stable ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Finds the image list by the post's save date. A missing entry becomes an empty list, and
        // the row then hides both image views.
        List<Image> itemList = imageMap.get(familyAlbumResult.getFamilyCircleInfo().get(position).getSaveDate());

        if (null == itemList) {
            itemList = new ArrayList<>();
        }
        final List<Image> finalItemList = itemList;

        ViewHolder holder = null;

        // Inflates the row and caches its child views on first use. Recycled rows reuse the
        // ViewHolder stored in the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.qinqing_item_family_photo, parent,false);

            holder = new ViewHolder();

            holder.ivMore = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);

            holder.ivOne = (CustomImageView) convertView.findViewById(R.id.iv_oneimage);

            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.iv_head_portrait = (ImageView) convertView.findViewById(R.id.iv_head_portrait);
            holder.bt_del = (Button) convertView.findViewById(R.id.bt_del);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if (!finalItemList.isEmpty()) {
            // One image uses the single image view with its own click handling, and two or more
            // use the nine-grid. The unused view is hidden because a recycled row may still show
            // it.
            if (finalItemList.size() == 1) {
                holder.ivMore.setVisibility(View.GONE);
                holder.ivOne.setVisibility(View.VISIBLE);
                handlerOneImage(holder, finalItemList.get(0));
            } else {
                holder.ivMore.setVisibility(View.VISIBLE);
                holder.ivOne.setVisibility(View.GONE);
                holder.ivMore.setImagesData(finalItemList, new NineGridlayout.NineGridlayoutInter() {
                    @Override
                    public void ItemOnClick(int index) {
                        // Rotate the URL list so the tapped image comes first
                        CharSequence[] photoUrl = new CharSequence[finalItemList.size()];
                        // Example: with 4 images and index 2, i runs from 2 to 5 and picks indexes
                        // 2, 3, 0, 1. The preview opens on the tapped image and wraps around to
                        // the rest.
                        for (int i = index; i < finalItemList.size() + index; i++) {
                            int index1 = i < finalItemList.size() ? i : i - finalItemList.size();
                            photoUrl[i - index] = finalItemList.get(index1).getUrl();
                        }
                        startPreviewActivity(photoUrl);
                    }
                });
            }
        } else {
            holder.ivMore.setVisibility(View.GONE);
            holder.ivOne.setVisibility(View.GONE);
        }

        holder.item_time.setText(familyAlbumResult.getFamilyCircleInfo().get(position).getSaveDate());
        holder.tv_name.setText(familyAlbumResult.getFamilyCircleInfo().get(position).getUsername());
        holder.tv_description.setText(familyAlbumResult.getFamilyCircleInfo().get(position).getDescription());
        Glide.with(context).load(familyAlbumResult.getFamilyCircleInfo().get(position).getUserUrl()).placeholder(R.drawable.default_people).transform(new GlideCircleTransform(context)).into(holder.iv_head_portrait);
        // Hidden first and shown again only on the current user's posts, since a recycled row may
        // keep the previous row's visibility.
        holder.bt_del.setVisibility(View.GONE);

        if (familyAlbumResult.getFamilyCircleInfo().get(position).getUploadUserId().equals(AppConfig.getInstance(context).getUserGUID())){
            holder.bt_del.setVisibility(View.VISIBLE);
        }

        holder.bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The serial goes to HttpFunction.asyncdelFamilyCircleInfoSerial and the result
                // goes to asyncInvokeHandler under the given type. The adapter does not remove the
                // row itself.
                HttpFunction.asyncdelFamilyCircleInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().delFamilyCircleInfo(familyAlbumResult.getFamilyCircleInfo().get(position).getId()+"");
                    }
                }, "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE", asyncInvokeHandler);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView item_time,tv_name,tv_description;
        public NineGridlayout ivMore;
        public CustomImageView ivOne;
        public ImageView  iv_head_portrait;
        public Button bt_del;
    }


    /**
     * Forces the single image view to 650 by 650 pixels with centre crop, whatever the Image's own
     * size. A tap previews only that one URL.
     */
    private void handlerOneImage(ViewHolder holder, final Image image) {
        ViewGroup.LayoutParams lp = holder.ivOne.getLayoutParams();
        lp.width = 650;
        lp.height = 650;
        holder.ivOne.setLayoutParams(lp);
        holder.ivOne.setClickable(true);
        holder.ivOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.ivOne.setImageUrl(image.getUrl());
        holder.ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] photoUrl = {image.getUrl()};
                startPreviewActivity(photoUrl);
            }
        });
    }

    /**
     * Passes the URLs as a CharSequence array extra named photoUrl. overridePendingTransition(0,
     * 0) turns off the switch animation.
     */
    private void startPreviewActivity(CharSequence[] photoUrl) {
        Intent mIntent = new Intent(context, PreviewAlbumActivity.class);
        mIntent.putExtra("photoUrl", photoUrl);
        context.startActivity(mIntent);
        context.overridePendingTransition(0, 0);
    }
}
