/*
 * Shows the address list by hosting an AddressListFragment in the R.id.content container, beneath
 * a spacer sized to the status bar. setChioceItem reuses a fragment already in the container if
 * there is one and adds a new one otherwise.
 */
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

    private AddressListFragment addressListFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_address_list_activity);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        setChioceItem();
    }


    private void setChioceItem() {
        fragmentManager = getSupportFragmentManager();

        // The fragment is looked up by container id so that, when the activity is recreated and
        // the FragmentManager has already restored it, no second copy is added.
        if (addressListFragment == null && fragmentManager.findFragmentById(R.id.content) instanceof AddressListFragment) {
            addressListFragment = (AddressListFragment) fragmentManager.findFragmentById(R.id.content);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addressListFragment == null) {
            addressListFragment = new AddressListFragment();
            transaction.add(R.id.content, addressListFragment);
        } else {
            // An existing fragment is only shown, not added again.
            transaction.show(addressListFragment);
        }
        transaction.commit();
    }
}
