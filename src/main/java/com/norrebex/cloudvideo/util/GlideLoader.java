/*
 * Image loader for the image picker library, backed by Glide. Both load methods fetch the path
 * into the view with the same error icon shown as a placeholder while loading, and
 * clearMemoryCache empties Glide's in-memory cache.
 */
package com.norrebex.cloudvideo.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.wasu.R;
import com.xzh.imagepicker.utils.ImageLoader;

public class GlideLoader implements ImageLoader {

    //采用Glide作为加载框架
    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext())
                .load(imagePath)
                .placeholder(R.mipmap.icon_image_error)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext())
                .load(imagePath)
                .placeholder(R.mipmap.icon_image_error)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache(){
        //这里是清除缓存的方法,根据需要自己添加
        new MainApp();
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(MainApp.getInstance()).clearMemory();
    }
}
