package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.address.AddressListFragment;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;

    private AddressListFragment mFourthFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_address_list_activity);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        setChioceItem();
    }


    /**
     * Adds the address list fragment the first time and only shows it after that, so repeated
     * calls never stack duplicate fragments in R.id.content.
     */
    private void setChioceItem() {
        fragmentManager = getSupportFragmentManager();

        if (mFourthFragment == null && fragmentManager.findFragmentById(R.id.content) instanceof AddressListFragment) {
            mFourthFragment = (AddressListFragment) fragmentManager.findFragmentById(R.id.content);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mFourthFragment == null) {
            mFourthFragment = new AddressListFragment();
            transaction.add(R.id.content, mFourthFragment);
        } else {
            transaction.show(mFourthFragment);
        }
        transaction.commit();
    }
}
