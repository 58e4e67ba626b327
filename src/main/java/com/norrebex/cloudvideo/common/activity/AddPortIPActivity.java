/*
 * Lets the user set the server addresses by scanning a QR code. Tapping the add-address text opens
 * ScanersActivity for a result, and onActivityResult parses the JSON text it returns. A scan is
 * applied only when its type is "account" and it carries all three keys. In that case the dms and
 * cpns values go into AppConfig and the app restarts from SplashScreen, so later screens read the
 * new addresses. Any other outcome shows an invalid-code toast and leaves the stored addresses as
 * they were.
 */
package com.norrebex.cloudvideo.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import org.json.JSONObject;

public class AddPortIPActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title,tv_add_address;
    private ImageView iv_back;

    private static final String TAG="AddPortIPActivity";
    /**
     * Request code passed to ScanersActivity and checked again in onActivityResult to recognise
     * the scanner's reply.
     */
    private final int SCAN_REQUEST_PORT_IP = 0xf001; // 扫描二维码获取端口和地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_port_ip);
        inCreateView();
    }
    /**
     * 初始化用户界面
     * */
    private void inCreateView(){
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("地址配置");
        tv_add_address=(TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setOnClickListener(this);
        iv_back=(ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_address:
                Intent intent=new Intent(AddPortIPActivity.this, ScanersActivity.class); //走二维码
                // The scanner's reply comes back through onActivityResult under
                // SCAN_REQUEST_PORT_IP.
                startActivityForResult(intent, SCAN_REQUEST_PORT_IP);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 counts as a completed scan; any other code, a cancelled scan
        // included, is ignored without a message.
        if(resultCode == 2){
            switch (requestCode) {
                case SCAN_REQUEST_PORT_IP:  //获取扫描的参数
                // The scanner puts the decoded text under the "result" extra; a null value means
                // nothing usable came back.
                String jsonData = data.getStringExtra("result");
                    Log.i(TAG,"result jsonData="+jsonData);
                if (jsonData == null) {
                    BuildUtils.setToast(AddPortIPActivity.this,"无效的二维码1");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // getString throws a JSONException when a key is absent, so text that is
                        // not JSON or lacks type, cpns or dms ends at the catch block's toast.
                        final String type = jsonObject.getString("type");
                        final String cpns = jsonObject.getString("cpns");
                        final String dms = jsonObject.getString("dms");
                        if (!jsonObject.has("type")) {
                            BuildUtils.setToast(AddPortIPActivity.this,"无效的二维码");
                            return;
                        }
                        if (!jsonObject.has("cpns")) {
                            BuildUtils.setToast(AddPortIPActivity.this,"无效的二维码");
                            return;
                        }
                        if (!jsonObject.has("dms")) {
                            BuildUtils.setToast(AddPortIPActivity.this,"无效的二维码");
                            return;
                        }
                        if (type.equals("account")) {
                            // Both addresses are written before the restart so that SplashScreen
                            // starts with the new values; this screen then finishes so back does
                            // not return to it.
                            AppConfig.getInstance(this).setDmsAddress(dms);
                            AppConfig.getInstance(this).setPnsAddress(cpns);
                            startActivity(new Intent(AddPortIPActivity.this,SplashScreen.class));
                            finish();
                        }else {
                            ELog.i(TAG, "type=" + type);
                            ELog.i(TAG, "cpns=" + cpns);
                            ELog.i(TAG, "dms=" + dms);
                            BuildUtils.setToast(AddPortIPActivity.this,"无效的二维码5");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BuildUtils.setToast(AddPortIPActivity.this,"无效的二维码6");
                    }
                }
                    break;
            }
        }
    }
}
