/*
 * Hosts a single KanJiaBaoMainFragment below a custom header. The back icon finishes the activity,
 * the title text is set, a spacer is sized to the status bar height and the title row is hidden.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;

public class KanJiaBaoMainActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kan_jia_bao_main);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("蜻蜓眼");
        // The spacer takes the status bar's height, so the content below it starts under the
        // status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        // The title row is hidden right after its text is set, so that text does not show while
        // the row stays gone.
        findViewById(R.id.titleLLViewID).setVisibility(View.GONE);
        if (getSupportFragmentManager().findFragmentByTag("KanJiaBaoMainActivity") == null) {
            KanJiaBaoMainFragment fragment = new KanJiaBaoMainFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is added only when no restored instance is already present.
            transaction.add(R.id.KanJiaBaoMainActivityFragmentViewID, fragment, "KanJiaBaoMainActivity");
            transaction.commit();
        }

    }
}
