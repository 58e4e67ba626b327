/*
 * Shows a full-screen, swipeable image gallery for the URLs in the "photoUrl" CharSequence array
 * extra. onStart reads the array; if it is missing or empty, the page closes with no transition
 * animation. Otherwise it builds a PagerAdapter with one zoomable PhotoView page per URL, loaded
 * by Glide with a package-specific placeholder. A page listener keeps the "current/total" counter
 * in tv_num up to date, and tapping any image also closes the page. initView runs in onCreate so
 * the views exist before onStart uses them.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.preview.PhotoView;

/**相册详细页
 */
public class PreviewAlbumActivity extends BaseActivity {

    private ViewPager previewAlbum;
    private TextView tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingqin_activity_preview_album);
        initView();
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the adapter is rebuilt and the counter reset to "1/n" each time
        // the page returns to the foreground.
        Intent intent = getIntent();
        if(intent!=null){
            CharSequence []str = intent.getCharSequenceArrayExtra("photoUrl");
            if(str!=null&&str.length>0){
                iniData(str);
            }else{
                myFinish();
            }
        }else{
            myFinish();
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public  void myFinish(){
        finish();
        // Passing 0 and 0 right after finish removes the exit animation.
        overridePendingTransition(0,0);
    }
    private void iniData( final CharSequence [] arrayExtra) {
        // A 15 dp gap between pages converted to pixels; at density 2.0 that is 30 px.
        previewAlbum.setPageMargin((int)(getResources().getDisplayMetrics().density * 15.0F));
        previewAlbum.setAdapter(new PagerAdapter() {
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
            @Override
            public int getCount() {
                // Never zero here, since onStart only builds the adapter for a non-empty array.
                return arrayExtra.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                RelativeLayout relativeLayout = new RelativeLayout(PreviewAlbumActivity.this);
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                PhotoView imageView = new PhotoView(PreviewAlbumActivity.this);
                //支持多点触摸进行放大操作
                imageView.enable();
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The package name selects the placeholder shown while Glide loads: the splash
                // image for the wasu package, a loading background otherwise.
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
                    Glide.with(PreviewAlbumActivity.this).load(arrayExtra[position])
                            .placeholder(R.mipmap.qqt_splash)
                            .dontAnimate()
                            .into(imageView);
                } else {
                    Glide.with(PreviewAlbumActivity.this).load(arrayExtra[position])
                            .placeholder(R.drawable.qinqing_call_load_bg)
                            .dontAnimate()
                            .into(imageView);
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(layoutParams);
                relativeLayout.addView(imageView);
                // The wrapper layout is the key object returned below; isViewFromObject compares
                // against it and destroyItem removes it.
                container.addView(relativeLayout);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myFinish();
                    }
                });
                Log.i("PreviewAlbumActivity", position + "=position");
                return relativeLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        previewAlbum.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based and the int addition runs before the string joins, so
                // position 2 of 5 shows "3/5".
                tv_num.setText(position + 1 + "/" + arrayExtra.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set by hand because onPageSelected is not called for the first page when the adapter is
        // set.
        tv_num.setText("1/" + arrayExtra.length);
    }

    private void initView() {
        previewAlbum = (ViewPager) findViewById(R.id.vp_preview_album);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }
}
