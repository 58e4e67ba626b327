/*
 * Builds a QR code that encodes the intent extras type, GUID and name as one JSON object, puts an
 * icon in its centre logo and shows it on screen. The icon comes from the iconurl extra through
 * Glide, or from a bundled drawable when that extra is empty or the load fails. Each successful
 * build is kept in cBitmap. The share button needs cBitmap to be non-null, inserts it into
 * MediaStore and sends an ACTION_SEND intent. createArtwork and setQRCode are other encoders that
 * fetch the icon through PhotoFormatTools.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxings.RxQRCode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.CodeUtils;
import com.norrebex.cloudvideo.util.PhotoFormatTools;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 我的二维码分享
 */
public class MyDimensionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * Title-bar button relabelled as share; its clicks go to onClick.
     */
    private Button btn_title;// 分享按钮
    private TextView tv_title;
    private ImageView cImageView;
    /**
     * The three extras that make up the QR payload, serialised into getJsonCold.
     */
    private Map<String, String> mapCold;
    private String getJsonCold;
    /**
     * Last QR bitmap that was built; it stays null until QRCode succeeds, so it also tells onClick
     * whether sharing is possible.
     */
    private Bitmap cBitmap;
    /**
     * Overlay icon filled only by createArtwork.
     */
    Bitmap iconBitmap = null;
    private String iconUrl;// 图标地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimension_code_activity);
        // Relaxes StrictMode so operations it would otherwise flag on the main thread are allowed
        // from API 10 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        inCreateView();
    }

    private void inCreateView(){
        cImageView = (ImageView) findViewById(R.id.cImageView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_title = (Button) findViewById(R.id.btn_title);
        btn_title.setText("分享");
        tv_title.setText("分享我的二维码");
        btn_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // A missing key yields null for that value.
        Bundle bundle = getIntent().getExtras();
        String type = bundle.getString("type");
        String guid = bundle.getString("GUID");
        String name = bundle.getString("name");
        iconUrl = bundle.getString("iconurl");
        mapCold = new HashMap<String, String>();
        mapCold.put("type", type);
        mapCold.put("GUID", guid);
        mapCold.put("name", name);
        Gson gsonCold = new Gson();
        // Gson skips null map values by default, so an absent extra simply drops its key. HashMap
        // gives no fixed key order, e.g. {"GUID":"g1","name":"n","type":"1"}.
        getJsonCold = gsonCold.toJson(mapCold);
        Log.d("DDDD", "getJsonCold=" + getJsonCold);
        writeQRCode(getJsonCold);
    }

    /**
     * Always returns null; the QR code reaches the screen only through QRCode's side effects,
     * possibly later on Glide's callback.
     */
    private Bitmap writeQRCode(final String content){
        // A null or empty iconUrl takes the synchronous path with the bundled drawable; otherwise
        // the QR code appears once Glide's icon load finishes (bundled drawable on failure).
        if(iconUrl !=null && iconUrl.length()>0){
            Glide.with(this)
                    .load(iconUrl)
                    .placeholder(R.drawable.ic_video_)
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // getCurrent takes the drawable's current frame, so an animated
                            // resource is converted to a single still bitmap.
                            Bitmap avatarBitmap = CodeUtils.getInstance().drawableToBitmap(resource.getCurrent());
                            QRCode(avatarBitmap,content);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Falls back to the same bundled drawable as the empty-URL branch, so
                            // a QR code is still produced.
                            QRCode(BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_), content);
                        }
                    });
        }else{
            Bitmap avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
            QRCode(avatarBitmap,content);
        }

        return null;
    }
    /**
     * Decodes the rounded frame drawable and lets CodeUtils merge the avatar into it, then encodes
     * the content with that logo. On a WriterException it logs the error and shows a toast. Only a
     * non-null result replaces cBitmap and the image, so a failure keeps the previous code. It
     * always returns null.
     */
    private Bitmap QRCode(Bitmap avatarBitmap, String content){
        Bitmap logoBitmap = BitmapFactory.decodeResource(MyDimensionActivity.this.getResources(), R.drawable.setting_code_fillet);
        logoBitmap  =CodeUtils.getInstance().modifyLogo(logoBitmap,avatarBitmap);
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = CodeUtils.getInstance().createCode(content, logoBitmap);
        } catch (WriterException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(MyDimensionActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();

        }
        if (qrCodeBitmap != null) {
            cBitmap = qrCodeBitmap;
            cImageView.setImageBitmap(qrCodeBitmap);
        }
        return null;

    }

    /**
     * Returns the application's own icon as a bitmap by looking up this package's ApplicationInfo.
     * It is synchronized on the class, and the cast needs the icon to be a BitmapDrawable.
     */
    public static synchronized Bitmap getBitmap(Context con) {
        PackageManager pm = null;
        ApplicationInfo mAppInfo = null;
        try {
            pm = con.getApplicationContext().getPackageManager();
            mAppInfo = pm.getApplicationInfo(con.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        Drawable localDrawable = pm.getApplicationIcon(mAppInfo);
        return ((BitmapDrawable) localDrawable).getBitmap();
    }

    private void myshare(String sharecontent) {
        // insertImage returns the new item's content URI as a string, or null when the insert
        // fails; null title and description are passed.
        String imagePath = MediaStore.Images.Media.insertImage(getContentResolver(), cBitmap, null, null);
        // 图片保存失败时改为分享文字
        Uri uri = imagePath != null ? Uri.parse(imagePath) : null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, sharecontent);
        }
        intent.putExtra(Intent.EXTRA_TITLE, "图片标题");
        intent.putExtra(Intent.EXTRA_ASSIST_CONTEXT, "图片标题");
        intent.putExtra(Intent.EXTRA_SUBJECT, sharecontent);
        startActivity(intent);

    }
    /**
     * 生成二维码</br>
     * 
     * @param url 要转换的地址或字符串,可以是中文</br>
     * @return
     * @throws WriterException
     */

    public Bitmap createArtwork(String url) throws WriterException {
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果 
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    if ((x > 60 && x < 120 && y > 73 && y < 77) || (x > 58 && x < 62 && y >= 75 && y <= 225)
                            || (x > 60 && x < 120 && y > 223 && y < 227)) {
                        pixels[y * width + x] = 0xff000000;
                    } else if ((x > 180 && x < 240 && y > 73 && y < 77) || (x > 178 && x < 182 && y >= 75 && y <= 225)
                            || (x > 180 && x < 240 && y > 148 && y < 152)) {
                        pixels[y * width + x] = 0xff000000;

                    } else {
                        pixels[y * width + x] = 0xff000000;
                    }

                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // 生成二维码图片的格式，使用ARGB_8888 
        Bitmap bitmap2 = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap2.setPixel(0, 0, Color.WHITE);
        // A stride of width means row y starts at index y*width, matching how the loop filled the
        // array.
        bitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
        Canvas canvas = new Canvas(bitmap);
        // The draw filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap2, 0, 0, null);
        if (iconUrl != null) {
            Paint paint = new Paint();
            paint.setARGB(128, 128, 0, 0);
            try {
                iconBitmap = PhotoFormatTools.getImage(iconUrl);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Icon drawn at (0,0) with its own size, not centred.
            canvas.drawBitmap(iconBitmap, 0, 0, paint);
        } else {
            Paint paint = new Paint();
            paint.setARGB(128, 128, 0, 0);
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_), 0, 0, paint);
        }
        return bitmap;

    }

    /**
     * 使用三方二维码
     * 
     * @param content
     */
    private Bitmap setQRCode(String content) {
        if (iconUrl != null && iconUrl.length() != 0) {
            try {
                return RxQRCode.builder(content).backColor(getResources().getColor(R.color.sys_background_color))
                        .codeColor(getResources().getColor(R.color.black000)).codeSide(1000)
                        .into(cImageView, PhotoFormatTools.getImage(iconUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return RxQRCode.builder(content).backColor(getResources().getColor(R.color.sys_background_color))
                    .codeColor(getResources().getColor(R.color.black000)).codeSide(1000).into(cImageView, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher1));
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_title) {
            // A null cBitmap means no QR code has been built yet, for example while Glide is still
            // loading, so the user is asked to wait.
            if (cBitmap == null) {
                Toast.makeText(MyDimensionActivity.this, "请先生成二维码!", Toast.LENGTH_SHORT).show();
            } else {
                myshare("分享一下我的二维码!");
            }
        } else if (id == R.id.iv_back) {
            finish();
        }

    }
}
