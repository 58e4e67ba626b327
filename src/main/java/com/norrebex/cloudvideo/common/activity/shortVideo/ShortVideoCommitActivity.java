/*
 * onCreate shows the cover named by the videoCutPath extra and wires the back and publish buttons.
 * Publishing checks the title on the UI thread, then runs publish on a new thread. publish reads
 * the three files named in the intent and posts them, with form fields taken from the intent's
 * extras, in one multipart request. The outcome returns to the UI thread, where success sets the
 * result and finishes, and failure shows the reason and allows another try.
 */
package com.norrebex.cloudvideo.common.activity.shortVideo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.EHttpMethod;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 发布短视频：把 ShortVideoDealActivity 转码好的手机版、机顶盒版视频和封面连同标题上传到短视频服务，
 * 成功后以 "result" = true 返回。
 */
public class ShortVideoCommitActivity extends BaseActivity implements View.OnClickListener {
    private EditText titleEditText;
    private View progressView;
    private View publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_commit);
        titleEditText = (EditText) findViewById(R.id.shortVideoCommitTitleViewId);
        progressView = findViewById(R.id.shortVideoCommitProgressViewId);
        publishButton = findViewById(R.id.shortVideoCommitPublishViewId);
        publishButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        String videoCutPath = getIntent().getStringExtra("videoCutPath");
        // Without the extra the cover view keeps its layout image; if the file cannot be decoded,
        // decodeFile returns null and the view is cleared.
        if (videoCutPath != null) {
            ((ImageView) findViewById(R.id.shortVideoCommitCoverViewId)).setImageBitmap(BitmapFactory.decodeFile(videoCutPath));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.shortVideoCommitPublishViewId:
                final String title = titleEditText.getText().toString().trim();
                // The title is trimmed first, so one made only of spaces counts as empty and
                // nothing is sent.
                if (title.length() == 0) {
                    BuildUtils.setToast(this, "请输入视频标题");
                    return;
                }
                // Disabling the button before the thread starts keeps a second tap from starting a
                // parallel upload; it is enabled again whatever the outcome.
                publishButton.setEnabled(false);
                progressView.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // publish does file reads and a blocking HTTP call, so it runs off the UI
                        // thread, and views are touched only inside runOnUiThread.
                        final String error = publish(title);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressView.setVisibility(View.GONE);
                                publishButton.setEnabled(true);
                                if (error == null) {
                                    BuildUtils.setToast(ShortVideoCommitActivity.this, "发布成功");
                                    Intent intent = new Intent();
                                    intent.putExtra(ShortVideoDealActivity.ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT_EXTRA_KEY_RESULT, true);
                                    // The success flag goes back under ShortVideoDealActivity's
                                    // extra key, with that activity's request-code constant used
                                    // as the result code.
                                    setResult(ShortVideoDealActivity.ACTIVITY_REQUEST_CODE_RETURN_FROM_COMMIT, intent);
                                    finish();
                                } else {
                                    BuildUtils.setToast(ShortVideoCommitActivity.this, "发布失败：" + error);
                                }
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    /**
     * 上传视频，成功返回 null，失败返回原因。
     */
    private String publish(String title) {
        Intent it = getIntent();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", it.getStringExtra("userId"));
        params.put("userType", it.getStringExtra("userType"));
        params.put("password", it.getStringExtra("userPassword"));
        params.put("title", title);
        // Missing extras fall back to landscape true and duration 0; the string extras are put as
        // they are, so an absent one becomes a null value.
        params.put("landscape", String.valueOf(it.getBooleanExtra("landscape", true)));
        params.put("duration", String.valueOf(it.getIntExtra("duration", 0)));
        params.put("videoUseType", it.getStringExtra("videoUseType"));
        params.put("columnId", it.getStringExtra("columnId"));
        params.put("websiteid", it.getStringExtra("websiteid"));
        params.put("publishpower", it.getStringExtra("publishpower"));
        params.put("addrConfig", it.getStringExtra("addrConfig"));
        params.put("areaId", it.getStringExtra("areaId"));
        params.put("serviceType", it.getStringExtra("serviceType"));
        params.put("subServiceType", it.getStringExtra("subServiceType"));
        HashMap<String, Pair<String, byte[]>> files = new HashMap<>();
        try {
            // Each entry maps a form field to a fixed file name and the whole file's bytes; any
            // read failure returns before the request is made.
            files.put("file", new Pair<>("mobile.mp4", readFile(it.getStringExtra("mobileVideoPath"))));
            files.put("stbFile", new Pair<>("stb.ts", readFile(it.getStringExtra("stbVideoPath"))));
            files.put("cutImage", new Pair<>("cut.jpg", readFile(it.getStringExtra("videoCutPath"))));
        } catch (IOException e) {
            return "读取视频文件失败";
        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(
                ServerConfigure.getInstance().getAUMSTERMINAL() + "/shortVideo/uploadShortVideo", params, files);
        if (json == null) {
            return "连接服务器失败";
        }
        // Only success == 1 counts: optInt gives 0 when the key is absent, and optString gives an
        // empty string when errCode is absent, which still reports a failure.
        if (json.optInt("success") != 1) {
            return json.optString("errCode");
        }
        return null;
    }

    private static byte[] readFile(String path) throws IOException {
        // The whole file is loaded into memory, and the finally block closes the stream even when
        // read throws.
        FileInputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
