/*
 * Shows a fixed title and two images: one loaded from a remote address with Glide, and one that,
 * when tapped, opens LiveVideoPlayerActivity with fixed playback extras. onAttach keeps the host
 * Activity, onCreateView inflates the layout and hands it to inCreateView to fill in, and the
 * fragment itself is the click listener.
 */
package com.norrebex.cloudvideo.common.fragment.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.util.ELog;

/**
 * 描述：公益服务fragment
 */
public class ServiceFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used when the player activity is launched.
     */
    private static final String TAG = "LookHouseFamily";
    private static final String ASYNC_INVOKE_TYPE_QUERY_IDENTIFY_CODE = "queryIdentifyCode";
    private static final String ASYNC_INVOKE_TYPE_REJISTER = "userRejister";
    private static final String ASYNC_INVOKE_TYPE_CHECK_TEL_EXIST = "checkTELExist";
    private View settingView;
    private TextView edt_phone_numb;
    private Button btn_submit;
    private LinearLayout layout_permission_check;
    private EditText edt_code;
    private TextView but_get_return;
    private ImageView img_top, img_community, img_family;
    public TextView title_imv; //标题
    private Activity mActivity;
    private String titleName = "";// 标题
    private ImageView iv_msgRed; //消息提醒
    private ImageView imgMsg; //消息提醒图标
    private Class<?> startMonitorActivity;
    private String phone = "";

    private int serialOfQueryIdentifyCode;

    private int serialOfRegister;

    private int serialOfCheckTELExist;

    /**
     * The kept Activity is what Glide is bound to in inCreateView; onAttach runs before
     * onCreateView, so it is set in time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingView = inflater.inflate(R.layout.fragment_service, container, false);

        // inCreateView reads settingView, so the inflate above must come first; its return value
        // is not used here.
        inCreateView();
        return settingView;
    }

    private View inCreateView() {
        title_imv = (TextView) settingView.findViewById(R.id.title_imv);
        title_imv.setText("公益服务");
        img_family = (ImageView) settingView.findViewById(R.id.img_family);
        img_family.setBackgroundResource(R.drawable.list1);
        img_top = (ImageView) settingView.findViewById(R.id.img_top);
        img_top.setVisibility(View.GONE);

        img_community = (ImageView) settingView.findViewById(R.id.img_community);
        // Glide loads the picture in the background, tied to the host Activity's lifecycle.
        Glide.with(mActivity).load("http://203.0.113.10:19005/demo-app-test/assets/classroom-live-list/detail-info.jpg").into(img_community);
        img_community.setVisibility(View.VISIBLE);
        // Only this image is given the fragment as its listener, so onClick checks only for its
        // id.
        img_family.setOnClickListener(this);

        ImageView topImv = (ImageView) settingView.findViewById(R.id.top_imv);

        // The top image is hidden, yet it still gets full-width layout params, a stretched scale
        // type and the title background colour, which would apply if it were made visible.
        topImv.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topImv.setLayoutParams(params);
        topImv.setScaleType(ImageView.ScaleType.FIT_XY);
        topImv.setBackgroundResource(R.color.title_background);

        return settingView;
    }

    /**
     * Adds nothing beyond the default behaviour.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // Starts the player with fixed playUrl, deviceID and stbid values and controlPower set to
        // false, using FLAG_ACTIVITY_NEW_TASK.
        if (v.getId() == R.id.img_family) {
            Intent New = new Intent(getActivity(), LiveVideoPlayerActivity.class);//直播视频播放页面
            New.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            New.putExtra("playUrl", "34228888888888888881");
            New.putExtra("deviceID", "51010100002858");
            New.putExtra("stbid", "51010100005049");
            New.putExtra("controlPower", false);
            ELog.i(TAG, "start video play activity");
            startActivity(New);
        }
    }
}
