/*
 * Builds a QR code for a family group, shows it with the group icon in the centre, and lets the
 * user share the image. inCreateView turns the group type, GUID and name from the intent extras
 * into a JSON string and passes it to writeQRCode. writeQRCode loads the icon with Glide, or falls
 * back to a bundled drawable, then calls QRCode. QRCode frames the icon, encodes the JSON, and
 * stores the result in cBitmap, which the share button requires. setQRCode and createArtwork offer
 * other ways to draw a code.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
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
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.CodeUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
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

public class FamilyDimensionCodeView extends BaseActivity implements View.OnClickListener {

    private ImageView   iv_back, cImageView;
    private TextView    tv_title;
    private Button      btn_title;
    private Map<String, String> mapData;
    private String grpGUID, grpName, groupType, iconUrl;//家庭圈GUID
    private String      getJson;
    /**
     * Last generated QR bitmap; it stays null until QRCode succeeds, and sharing is refused while
     * it is null.
     */
    private Bitmap      cBitmap;
    private static final String TAG             = "FamilyDimensionCodeView";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_family_dimension_code_activity);
        } else {
            setContentView(R.layout.family_dimension_code_activity);
        }
        // Relaxes the thread policy above API 9 so that blocking disk and network calls are
        // allowed on the UI thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        inCreateView();
    }


    private void inCreateView() {
        cImageView = (ImageView) findViewById(R.id.cImageView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_title = (Button) findViewById(R.id.btn_title);
        btn_title.setText("分享");
        tv_title.setText("亲情圈二维码");
        btn_title.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        grpGUID = bundle.getString("GrpGUID");
        grpName = bundle.getString("GrpName");
        groupType = bundle.getString("GroupType");
        iconUrl = bundle.getString("iconUrl");
        // The encoded payload is a JSON object with keys type (always "customGroup"), groupType,
        // GUID and name; HashMap gives no fixed key order.
        mapData = new HashMap<>();
        mapData.put("type", "customGroup");
        mapData.put("groupType", groupType);
        mapData.put("GUID", grpGUID);
        mapData.put("name", grpName);
        getJson = new Gson().toJson(mapData);
        Log.d(TAG, "data=" + getJson);
        iv_back.setOnClickListener(this);
        // Returns before any bitmap exists when the icon is loaded through Glide; cBitmap is set
        // later in the load callback.
        writeQRCode(this.getJson);
    }


    private void myshare(String desc) {
        // insertImage saves the bitmap to the shared image store and returns its content URI
        // string, or null if saving fails; a null URI falls back to a text-only share.
        String pathUrl=MediaStore.Images.Media.insertImage(getContentResolver(), cBitmap, null, null);

        Uri uri = pathUrl != null ? Uri.parse(pathUrl) : null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setType("text/plain");
        }
        // The text is attached in both cases, so a text-only share still carries the message.
        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
        startActivity(shareIntent);
    }


    //第一种方式
    private Bitmap setQRCode(String content) {
        // The icon is fetched from iconUrl when one is set, otherwise the bundled drawable is
        // used; the 500-pixel code returned by into() replaces logo and is the method's result.
        Bitmap logo = null;
        if (iconUrl != null) {
            try {
                logo = PhotoFormatTools.getImage(iconUrl);
                logo = RxQRCode.builder(content).
                        backColor(getResources().getColor(R.color.sys_background_color)).
                        codeColor(getResources().getColor(R.color.black000)).codeSide(500).
                        into(cImageView, logo);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure fetching the icon or building the code makes this method return
                // null.
                return null;
            }
        } else {
            logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
            logo = RxQRCode.builder(content).backColor(getResources().getColor(R.color.sys_background_color)).
                    codeColor(getResources().getColor(R.color.black000)).codeSide(500).
                    into(cImageView, logo);
        }
        return logo;
    }


    //第二种方式
    private Bitmap writeQRCode(final String content) {
        // An empty iconUrl is handled like null, so the bundled icon is used without calling
        // Glide.
        if (iconUrl != null && iconUrl.length() > 0) {
            // Glide loads asynchronously, so the QR bitmap is only built and stored in cBitmap
            // once the icon load finishes; until then sharing reports that the code has not been
            // generated.
            Glide.with(this).load(iconUrl).placeholder(R.drawable.ic_video_).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // getCurrent() takes the drawable's current state and converts it to the
                    // bitmap used as the centre logo.
                    Bitmap btmp = CodeUtils.getInstance().drawableToBitmap(resource.getCurrent());
                    QRCode(btmp, content);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // A failed icon load falls back to the bundled icon, so a code is still
                    // produced.
                    QRCode(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_video_), content);
                }
            });
        } else {
            QRCode(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_video_), content);
        }
        // Always returns null; the outcome shows up only in cImageView and cBitmap.
        return null;
    }

    private Bitmap QRCode(Bitmap bitmap, String content) {
        //使用自定义二维码背景
        Bitmap qrcodeBase = BitmapFactory.decodeResource(getResources(),
                R.drawable.setting_code_fillet);
        CodeUtils codeUtils = CodeUtils.getInstance();
        Bitmap bitmaplogo = codeUtils.modifyLogo(qrcodeBase, bitmap);

        //生成二维码
        Bitmap createBitmap = null;
        try {
            // On WriterException createBitmap stays null, so cBitmap keeps its earlier value (null
            // on first use) and sharing remains blocked.
            createBitmap = codeUtils.createCode(content, bitmaplogo);
        } catch (WriterException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
        if (createBitmap != null) {
            this.cBitmap = createBitmap;
            cImageView.setImageBitmap(createBitmap);
        }
        // Returns null; callers rely on the field and view updates above.
        return null;
    }

    //第三种方式，该方式没有添加中心图标
    public Bitmap createArtwork(String content) throws WriterException{
        Hashtable<EncodeHintType, String> hsh = new Hashtable<>();
        // UTF-8 lets non-ASCII group names be encoded in the code.
        hsh.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bm;
        BitMatrix bitMatrix = null;

        bm = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The loops below take the pixel size from the matrix's own width and height.
        bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                300, 300, hsh);
        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();

        // Pixels are stored row by row; for w = 300, the module at x = 5, y = 2 goes to index 5 +
        // 300 * 2 = 605.
        int[] pixes = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bitMatrix.get(x, y) == true) {
                    // 数据点上色
                    if ((x > 60 && x < 120 && y > 73 && y < 77) || (x > 58 && x < 62 && y >= 75 && y <= 225) || (x > 60 && x < 120 && y > 223 && y < 227)) {
                        pixes[x + w * y] = 0xff000000;
                    } else if ((x > 180 && x < 240 && y > 73 && y < 77) || (x > 178 && x < 182 && y >= 75 && y <= 225) || (x > 180 && x < 240 && y > 148 && y < 152)) {
                        pixes[x + w * y] = 0xff000000;
                    } else {
                        pixes[x + w * y] = 0xff000000;
                    }

                } else {
                    // 非数据点上色,白色
                    pixes[x + w * y] = 0xffFFFFFF;
                }
            }

        }
        Bitmap bitMap1 = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitMap1.setPixel(0, 0, 0xffFFFFFF);
        // A stride of w copies the w by h pixel block into bitMap1 starting at the top-left
        // corner.
        bitMap1.setPixels(pixes, 0, w, 0, 0, w, h);
        Canvas canvas = new Canvas(bm);
        // Anti-aliasing and bitmap filtering apply when bitMap1 is drawn onto bm, which is the
        // bitmap returned.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitMap1, 0, 0, null);
        return bm;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            FamilyDimensionCodeView.this.finish();
        } else if (id == R.id.btn_title) {
            // cBitmap is still null while the icon is loading or after code generation has failed.
            if (cBitmap == null) {
                Toast.makeText(this, "请先生成二维码!", Toast.LENGTH_SHORT).show();
            } else {
                this.myshare("分享一下我的二维码!");
            }
        }
    }
}
