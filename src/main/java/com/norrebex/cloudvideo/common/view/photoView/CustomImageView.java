package com.norrebex.cloudvideo.common.view.photoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.util.ImageUtil;

/**
 * An image of a post, loaded from its address; for a video, its first frame.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // The default picture shows until the load finishes.
        Glide.with(getContext()).load(url).placeholder(R.drawable.default_people).into(this);
    }

    /**
     * Shows the video's frame, read off the main thread, in the given view.
     */
    public void setViewVideo(final ImageView view, final String videoUrl) {
        // The placeholder stays if no frame can be read.
        view.setImageResource(R.drawable.default_people);
        // Starts a new thread on every call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageUtil.getNetVideoBitmap(videoUrl);
                if (bitmap != null) {
                    // Views may only be touched on the main thread, so the bitmap is posted back
                    // to it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
