/*
 * Plays back one camera's recorded video for a date, in a fullscreen window that keeps the screen
 * on. The launching intent supplies a camera array, an index into it and a date string. The chosen
 * camera and the date go to a KanJiaBaoLookBackMediaControllerView, which is attached to the
 * player view. A right-hand drawer shows either a play source chooser or an adapter list of speeds
 * or actions. Clicks on list items change the speed or start a screenshot, recording, multi-view,
 * sharing or the call screen. Stopping the activity stops the controller's HTTP work and the
 * player, then finishes the activity.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.adapter.KanJiaBaoLookBackItemAdapter;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.EvmControllerPlayerViewB;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.KanJiaBaoLookBackMediaControllerView;
import com.norrebex.cloudvideo.common.activity.kanjiabao.utils.RawRecordUtils;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;

/**
 * Acts as the click listener for the back and screenshot views and as the listener for the play
 * source radio group.
 */
public class KanJiaBaoLookBackActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public EvmControllerPlayerViewB playerView;//播放器
    private ImageView ivLookBackCaptureImageViewID;//截图展示
    public android.support.v4.widget.DrawerLayout KanJiaBaoLookBackDrawerLayoutViewId;
    private View kanJiaBaoLookBackDrawerItemViewId;
    private RecyclerView KanJiaBaoLookBackDrawerInfoViewId;
    private KanJiaBaoLookBackItemAdapter lookBackItemAdapter;

    private View KanJiaBaoLookBackDrawerSourceViewId;//选择播放源

    KanJiaBaoLookBackMediaControllerView kanJiaBaoLookBackMediaControllerView;

    /**
     * Full camera list from the intent; MorePlayActivity and the live screen receive it whole.
     */
    UMSGetIpcInfoResult ipcs;

    UMSGetIpcInfoResult.Ipc ipc;
    private View kanJiaBaoLookBackRecordViewId;//录像 Id
    private TextView kanJiaBaoLookBackRecordTimeViewId;//录像时长
    private RadioGroup drawerSourceRadioGroupViewId;
    private RadioButton drawerCloudRadioButtonViewId;
    private RadioButton drawerSDRadioButtonViewId;
    /**
     * Index of the shown camera within ipcs; ToLive forwards it to the live screen.
     */
    private int currPosition;
    /**
     * Date string from the intent, passed unchanged to the media controller.
     */
    private String mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar, and keep-screen-on stops the display from sleeping
        // during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_kan_jia_bao_look_back);
        initView();
    }

    private void initView() {
        playerView = findViewById(R.id.EvmLookBackPlayerViewID);
        ivLookBackCaptureImageViewID = findViewById(R.id.ivLookBackCaptureImageViewID);
        kanJiaBaoLookBackRecordViewId = findViewById(R.id.kanJiaBaoLookBackRecordViewId);
        kanJiaBaoLookBackRecordTimeViewId = findViewById(R.id.kanJiaBaoLookBackRecordTimeViewId);
        KanJiaBaoLookBackDrawerSourceViewId = findViewById(R.id.KanJiaBaoLookBackDrawerSourceViewId);
        drawerSourceRadioGroupViewId = findViewById(R.id.drawerSourceRadioGroupViewId);
        drawerCloudRadioButtonViewId = findViewById(R.id.drawerCloudRadioButtonViewId);
        drawerSDRadioButtonViewId = findViewById(R.id.drawerSDRadioButtonViewId);
        drawerSourceRadioGroupViewId.setOnCheckedChangeListener(this);
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // the next line would throw.
        Bundle extras = getIntent().getExtras();
        ipcs = extras.getParcelable("cameraArr");
        currPosition = extras.getInt("position");
        mDate = extras.getString("date");
        // With no "cameraArr" extra, ipc stays null and is passed on as null; later actions
        // that read its GUID or serial would then throw.
        if (null != ipcs) {
            // currPosition must be a valid index into the camera array; with no "position" extra,
            // getInt returns 0, which selects the first camera.
            ipc = ipcs.getIpc()[currPosition];
        }
        // The controller gets the date and camera when it is built, and it is attached to the
        // player before initTimeRuleData runs; the drawer callback, item clicks and lifecycle
        // methods all use this one instance.
        kanJiaBaoLookBackMediaControllerView = new KanJiaBaoLookBackMediaControllerView(this, mDate, ipc);
        playerView.setMediaController(kanJiaBaoLookBackMediaControllerView);
        kanJiaBaoLookBackMediaControllerView.initTimeRuleData();
        KanJiaBaoLookBackDrawerLayoutViewId = findViewById(R.id.KanJiaBaoLookBackDrawerLayoutViewId);
        kanJiaBaoLookBackDrawerItemViewId = findViewById(R.id.kanJiaBaoLookBackDrawerItemViewId);
        KanJiaBaoLookBackDrawerInfoViewId = findViewById(R.id.KanJiaBaoLookBackDrawerInfoViewId);
        // A transparent scrim leaves the video undimmed behind an open drawer.
        KanJiaBaoLookBackDrawerLayoutViewId.setScrimColor(Color.TRANSPARENT);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                KanJiaBaoLookBackDrawerLayoutViewId,
                R.mipmap.ic_launcher,
                R.string.KanJiaBaoLandscapeDrawerOpen,  /* "open drawer" description */
                R.string.KanJiaBaoLandscapeDrawerClose  /* "close drawer" description */
        ) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening the drawer hides the playback controls.
                kanJiaBaoLookBackMediaControllerView.hide();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        KanJiaBaoLookBackDrawerLayoutViewId.setDrawerListener(drawerToggle);
        lookBackItemAdapter = new KanJiaBaoLookBackItemAdapter(this);
        lookBackItemAdapter.setOnItemClickListener(new KanJiaBaoLookBackItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, int TYPE) {
                switch (TYPE) {
                    // playback speed list
                    case KanJiaBaoLookBackItemAdapter.SPEED_TYPE:
                        // Speed changes are ignored unless the player exists and is currently
                        // playing.
                        if (playerView == null) {
                            break;
                        }
                        if (!playerView.isPlaying()) {
                            break;
                        }
                        // Row position maps to speed as 0→1.0, 1→0.5, 2→2.0, 3→4.0 and 4→8.0, and
                        // any other position keeps "1.0"; for example, tapping the third row (pos
                        // 2) sends "2.0" to the controller.
                        String playSpeed = "1.0";
                        switch (pos) {
                            case 0:
                                playSpeed = "1.0";
                                break;
                            case 1:
                                playSpeed = "0.5";
                                break;
                            case 2:
                                playSpeed = "2.0";
                                break;
                            case 3:
                                playSpeed = "4.0";
                                break;
                            case 4:
                                playSpeed = "8.0";
                                break;
                        }
                        kanJiaBaoLookBackMediaControllerView.setSpeed(playSpeed);
                        Log.i(getClass().getName(), "---setPlaySpeed----" + pos);
                        break;
                    // action list
                    case KanJiaBaoLookBackItemAdapter.FUNCTION_TYPE:
                        switch (pos) {
                            case 0:
                                // Ends playback and this screen, then requests the call screen by
                                // action string; finish() does not return early, so the intent is
                                // still built and started.
                                if (playerView.isPlaying()) {
                                    playerView.stopPlay();
                                }
                                finish();
                                Intent intent = new Intent("com.norrebex.cloudvideo.common.activity.kanjiabao.call.VideoCalls2Activity.ACTION_SHOW_CALL_TIP");
                                // guestUserId carries the camera's STB GUID, and setPackage
                                // restricts resolution of the action to this app's package.
                                intent.putExtra("guestUserId", ipc.getSTBGUID());
                                intent.setPackage(MainApp.mPackageNanme);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                break;
                            case 1:
                                ScreenShotBitmap(true);
                                break;
                            case 2:
                                RawRecord();
                                break;
                            case 3:
                                startMorePlay();
                                break;
                            case 4:
                                ShareMainStartActivity();
                                break;
                        }
                        break;
                }
            }
        });

        KanJiaBaoLookBackDrawerInfoViewId.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        KanJiaBaoLookBackDrawerInfoViewId.setAdapter(lookBackItemAdapter);
    }

    /**
     * Fills the right drawer for the given TYPE and then toggles it, so a call made while the
     * drawer is open closes it instead of showing new content.
     */
    public void openRightLayout(int TYPE) {
        // SOURCE_TYPE shows the play source chooser, other types the item list
        if (TYPE == KanJiaBaoLookBackItemAdapter.SOURCE_TYPE) {
            KanJiaBaoLookBackDrawerSourceViewId.setVisibility(View.VISIBLE);
            KanJiaBaoLookBackDrawerInfoViewId.setVisibility(View.GONE);
        } else {
            KanJiaBaoLookBackDrawerInfoViewId.setVisibility(View.VISIBLE);
            KanJiaBaoLookBackDrawerSourceViewId.setVisibility(View.GONE);
            kanJiaBaoLookBackMediaControllerView.hide();
            lookBackItemAdapter.setType(TYPE);
            // Setting the adapter again rebinds the list so the rows for the new type appear.
            KanJiaBaoLookBackDrawerInfoViewId.setAdapter(lookBackItemAdapter);
        }
        if (KanJiaBaoLookBackDrawerLayoutViewId.isDrawerOpen(kanJiaBaoLookBackDrawerItemViewId)) {
            KanJiaBaoLookBackDrawerLayoutViewId.closeDrawer(kanJiaBaoLookBackDrawerItemViewId);
        } else {
            KanJiaBaoLookBackDrawerLayoutViewId.openDrawer(kanJiaBaoLookBackDrawerItemViewId);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back stops the controller's HTTP work before finishing.
        if (id == R.id.kanJiaBaoLookBackImgBackViewID) {
            kanJiaBaoLookBackMediaControllerView.httpStop();
            finish();
        } else if (id == R.id.kanJiaBaoLookBackScreenshotViewID) {
            ScreenShotBitmap(true);
        }
    }

    //区分横竖屏
    public void ScreenShotBitmap(boolean isFullScreen) {
        // The name handed to the player is "lookBack" plus the device GUID, so GUID ABC gives
        // "lookBackABC"; the capture is shown in ivLookBackCaptureImageViewID.
        playerView.setScreenShotBitmap(playerView, this, "lookBack" + ipc.getDeviceGUID(), ivLookBackCaptureImageViewID, false, isFullScreen);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always ends it: HTTP work and playback stop and the activity
        // finishes, so returning to the app does not resume this playback.
        kanJiaBaoLookBackMediaControllerView.httpStop();
        playerView.stopPlay();
        finish();
    }

    /**
     * Passes recording to RawRecordUtils, then reads its recording state for this player; the
     * record indicator is visible only while that state reports recording.
     */
    public void RawRecord() {
        RawRecordUtils.getRawRecordUtils(this).RawRecord(playerView, kanJiaBaoLookBackRecordTimeViewId);
        if (RawRecordUtils.getRawRecordUtils(this).isStartRawRecord(playerView)) {
            kanJiaBaoLookBackRecordViewId.setVisibility(View.VISIBLE);
        } else {
            kanJiaBaoLookBackRecordViewId.setVisibility(View.GONE);
        }
    }

    public void ShareMainStartActivity() {
        Intent intent = new Intent(this, KanJiaBaoShareMainActivity.class);
        intent.putExtra("DeviceGUID", ipc.getDeviceGUID());
        intent.putExtra("DeviceSN", ipc.getSn());
        startActivity(intent);
    }

    public void startMorePlay() {
        Intent intent = new Intent(this, MorePlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cameraArr", ipcs);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Checks the cloud button from code with the group listener detached, so onCheckedChanged and
     * switchSource do not fire; the listener is attached again afterwards.
     */
    public void setDrawerCloudRadioButton(boolean check) {
        drawerSourceRadioGroupViewId.setOnCheckedChangeListener(null);
        drawerCloudRadioButtonViewId.setChecked(check);
        drawerSourceRadioGroupViewId.setOnCheckedChangeListener(this);
    }

    /**
     * Same detach, check and reattach sequence for the SD card button.
     */
    public void setDrawerSDRadioButtonViewId(boolean check) {
        drawerSourceRadioGroupViewId.setOnCheckedChangeListener(null);
        drawerSDRadioButtonViewId.setChecked(check);
        drawerSourceRadioGroupViewId.setOnCheckedChangeListener(this);
    }

    /**
     * Switches to live view with the same camera list and position, stopping HTTP work first and
     * finishing this screen afterwards.
     */
    public void ToLive() {
        kanJiaBaoLookBackMediaControllerView.httpStop();
        Intent intent = new Intent(this, LiveVideoEvmPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cameraArr", ipcs);
        bundle.putInt("position", currPosition);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // RawRecordUtils cleans up for this player before the player itself is released.
        RawRecordUtils.getRawRecordUtils(this).onDestroy(playerView);
        if(playerView!=null){
            playerView.release();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any user change of the source buttons calls switchSource; checkedId is not read, and
        // switchSource takes no argument.
        kanJiaBaoLookBackMediaControllerView.switchSource();
    }
}
