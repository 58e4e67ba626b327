/*
 * Hosts a two-tab pager with the group member list as page 0 and the call history as page 1, and
 * stores the group GUID and group type from the host activity's intent in AppConfig when the view
 * is built. Page selection and this fragment's own start, stop, pause, resume and hide events
 * decide which child page gets onAppear or onDisappear. A current and a last position remember
 * which page is showing, so it can be shown again after a pause or hide. The call history page
 * holds a back reference to this fragment and can ask it for a GUID-to-member map built from the
 * member list.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.CallFragmentPagerAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyCallFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FamilyCallFragment";
    private View rootView;
    private MembersListFragment membersListFragment = new MembersListFragment();
    private CallHistoryFragment callHistoryFragment = new CallHistoryFragment();
    private List<UMSUser> Members;
    private Map<String,UMSUser> MemberMap;
    private Activity mActivity;
    /**
     * Page currently told to appear, or -1 when none is; onShowSubFragment has no case for -1, so
     * it is simply skipped.
     */
    private int currentShowingFragmentPosition = -1;
    /**
     * Page that was showing before the last change; pause, stop and hide leave here the page they
     * hid, so resume or unhide can show it again.
     */
    private int lastShowingFragmentPosition = -1;

    public FamilyCallFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks one of two layouts; both must contain tab_address and viewpager, because those
        // views are looked up right after.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            rootView = inflater.inflate(R.layout.sc_fragment_group_show, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_group_show, container, false);
        }
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_address);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(membersListFragment);
        fragments.add(callHistoryFragment);
        callHistoryFragment.setFamilyCallFragment(this);
        viewPager.setAdapter(new CallFragmentPagerAdapter(getFragmentManager(),
                fragments, new String[]{"成员列表", "通话记录"}));
        tabLayout.setupWithViewPager(viewPager);

        // Requires the host activity's intent to carry extras with groupGUID and groupGroupType;
        // both go into the shared AppConfig, where FamilyPhotoFragment also reads the group GUID.
        Intent intent = mActivity.getIntent();
        Bundle extras = intent.getExtras();
        String groupGUID = extras.getString("groupGUID");
        AppConfig.getInstance(mActivity).setGrpGUID(groupGUID);
        String groupType = extras.getString("groupGroupType");
        AppConfig.getInstance(mActivity).setGroupType(groupType);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                ELog.i(TAG, "select position " + position);
                onShowSubFragment(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        return rootView;
    }

    /**
     * Keys the member list page's current members by user GUID, or returns null if that page has
     * no list yet. The map survives between calls and only gains entries, so a member with a
     * repeated GUID replaces its entry, and a member missing from a later list keeps its old
     * entry.
     */
    public Map<String,UMSUser> getMembers(){
        if(membersListFragment != null) {
            Members = membersListFragment.getMembers();
            if(Members != null){
                if(MemberMap == null){
                    MemberMap = new HashMap<String,UMSUser>();
                }
                for(int i=0;i<Members.size();i++){
                    Log.i("CallHistory",Members.get(i).getUserGUID()+":"+Members.get(i).getNickName()+Members.get(i).getIconUrl());
                    MemberMap.put(Members.get(i).getUserGUID(),Members.get(i));
                }
                return MemberMap;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Example: current 0 and pos 1 makes the member list disappear and the call history appear,
     * then last becomes 0 and current 1. Passing -1 only hides the current page, and passing the
     * current position does nothing.
     */
    private void onShowSubFragment(int pos) {
        if (currentShowingFragmentPosition != pos) {
            switch (currentShowingFragmentPosition) {
                // MemberListFragment
                case 0:
                    membersListFragment.onDisappear();
                    break;
                // CallHistoryFragment
                case 1:
                    callHistoryFragment.onDisappear();
                    break;
            }
            switch (pos) {
                // MemberListFragment
                case 0:
                    membersListFragment.onAppear();
                    break;
                // CallHistoryFragment
                case 1:
                    callHistoryFragment.onAppear();
                    break;
            }
            lastShowingFragmentPosition = currentShowingFragmentPosition;
            currentShowingFragmentPosition = pos;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts on the tab the pager shows.
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        onShowSubFragment(viewPager.getCurrentItem());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the showing page. On restart, onStart shows the pager's current item, which leaves
        // last at -1, so the onResume that follows does nothing.
        onShowSubFragment(-1);
    }

    @Override
    public void onPause() {
        super.onPause();
        onShowSubFragment(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Last is not -1 only after a pause without a stop; in that case it holds the page the
        // pause hid.
        if (lastShowingFragmentPosition != -1) {
            onShowSubFragment(lastShowingFragmentPosition);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding works like a pause and showing like a resume, and both use the same saved last
        // position.
        if (hidden) {
            onShowSubFragment(-1);
        } else {
            if (lastShowingFragmentPosition != -1) {
                onShowSubFragment(lastShowingFragmentPosition);
            }
        }
    }
}
