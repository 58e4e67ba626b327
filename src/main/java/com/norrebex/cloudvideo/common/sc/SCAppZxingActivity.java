/*
 * Shows a fixed QR code image for downloading the app under a title bar. The back icon finishes
 * the activity and the right-hand button shares a download link. myshare builds a web share item
 * from MainApp.mDownloadAppUrl with a title, description and thumbnail, then passes it to
 * UMShareUtil to show the share flow.
 */
package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.UMShareUtil;
import com.norrebex.util.TextTypefaceUtil;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SCAppZxingActivity extends BaseActivity
{
    private Button btn_title;
    ImageView img;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_appzxing);

        // Colours the title bar background from the shared title colour resource.
        findViewById(R.id.title_image).setBackgroundResource(R.color.title_background);

        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        TextView titleText = (TextView) findViewById(R.id.tv_title);

        btn_title = (Button) findViewById(R.id.btn_title);
        // The layout's generic title button is reused here as the share action.
        btn_title.setText("分享");
        img = (ImageView) findViewById(R.id.img);
        // The QR code is a bundled drawable set as the background, not generated at runtime.
        img.setBackgroundResource(R.drawable.download_app_code);

        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleText.setText("APP二维码");

        btn_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myshare();
            }
        });

        //更改字体
        TextTypefaceUtil.TextTypeFZBIAOYSJW(titleText,findViewById(R.id.AppZxingQrCodeHindTextViewID));
    }


    private void myshare() {
        UMImage thumb =  new UMImage(this, R.mipmap.icon_1);
        // The download URL is read when the button is tapped, so the current value of
        // MainApp.mDownloadAppUrl is shared.
        UMWeb web = new UMWeb(MainApp.mDownloadAppUrl);
        web.setTitle("客户端下载界面");
        web.setThumb(thumb);
        web.setDescription("点击跳转...");
        // A new UMShareUtil is created on every tap, and this activity is given as the share
        // context.
        new UMShareUtil().ShareWebAction(this,web);
    }
}
