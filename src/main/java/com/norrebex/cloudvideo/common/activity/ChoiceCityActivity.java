/*
 * Shows a three-column grid of the cities passed in by the caller and, once one is picked, opens
 * UserRegisterActivity with the host that goes with that city. The city names and hosts arrive as
 * the "citylist" and "hostlist" string list extras and are handed together to AdapterChoiceCity,
 * which holds the current choice. The next button reads that choice back through getHost.
 */
package com.norrebex.cloudvideo.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterChoiceCity;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;

/**
 * 选择城市
 **/
public class ChoiceCityActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_title;

    AdapterChoiceCity choiceListAdapter;
    ArrayList<String> strings = new ArrayList<>();
    ArrayList<String> hosts = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_city);
        // Sizes the spacer view to the status bar height so the title bar sits below the status
        // bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        findViewById(R.id.ivStatusHeight1).setLayoutParams(layoutParams);
        initViews();
    }

    private void initViews(){
        recyclerView=(RecyclerView) findViewById(R.id.recylerview);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择城市");
        iv_back=(ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These extras replace the empty lists created when the fields were initialised.
        strings = getIntent().getStringArrayListExtra("citylist");
        hosts = getIntent().getStringArrayListExtra("hostlist");

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(choiceListAdapter = new AdapterChoiceCity());
        choiceListAdapter.replaceAll(strings,hosts);
        btn_title=(Button) findViewById(R.id.btn_title);
        btn_title.setText("下一步");
        btn_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host=choiceListAdapter.getHost();
                // The adapter's "-1" host stands for no city chosen, so the user gets a prompt
                // instead of moving on.
                if(host.equals("-1")){
                    BuildUtils.setToast(ChoiceCityActivity.this,"请先选择您的广电宽带办理所在城市");
                }else {
                    Intent intent=new Intent(ChoiceCityActivity.this,UserRegisterActivity.class);
                    // The chosen host is the only data handed to the registration screen.
                    intent.putExtra("host",host);
                    startActivity(intent);
                }
            }
        });
    }
}
