/*
 * Audio settings screen that maps two radio buttons to the decode type in AppConfig. On open, rd1
 * is checked when getDecodeType() is false and rd2 when it is true. A later change of selection
 * stores 0 for the button labelled "硬件回音处理" and 1 for the other.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;

public class ChooseDecodeActivity extends BaseActivity {

    private RadioButton rd1, rd2;
    private RadioGroup rg;
    AppConfig appConfig;
    Button btn_title;
    TextView tv_title;

    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_decode);
        appConfig = AppConfig.getInstance(this);
        inCreateView();
    }

    /**
     * Initialization Component
     */
    private void inCreateView() {
        rd1 = (RadioButton) findViewById(R.id.rd1);
        rd2 = (RadioButton) findViewById(R.id.rd2);
        rg = (RadioGroup) findViewById(R.id.radioGroup1);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_title = (Button) findViewById(R.id.btn_title);

        // The title bar's button is hidden on this screen.
        btn_title.setVisibility(View.INVISIBLE);
        tv_title.setText("音频设置");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!appConfig.getDecodeType()) {
            rd1.setChecked(true);
        } else {
            rd2.setChecked(true);
        }
        // The initial check above happens before this listener is attached, so opening the screen
        // does not write the setting back.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is matched by the button's visible text, so changing that label in
                // the layout changes which value is stored.
                String radioButtonText = ((RadioButton) findViewById(checkedId)).getText().toString();
                Log.i("ChooseDecode", "onCheckedChanged:" + radioButtonText);
                if (radioButtonText.equals("硬件回音处理")) {
                    appConfig.setDecodeType(0);
                } else {
                    appConfig.setDecodeType(1);
                }
            }
        });
    }


}
