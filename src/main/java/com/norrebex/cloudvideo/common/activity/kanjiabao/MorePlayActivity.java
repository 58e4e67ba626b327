/*
 * Shows the cameras passed in the "cameraArr" extra, first as a one-column list for picking
 * cameras and then as a two-column playback grid. The extra may be a camera info result or a
 * shared-camera detail. For either, a background thread asks the CSM service to start play for
 * each camera and collects names, play URLs, session ids and offline/busy flags into
 * morePlayEntityList. It then hands the finished list to the adapter on the UI thread. The header
 * callback switches the same RecyclerView and adapter between the two layouts, and onStop tells
 * the adapter to stop.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.MorePlayEntity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.ResetLayoutUtil;
import com.norrebex.cloudvideo.util.UnitConversion;

import java.util.ArrayList;
import java.util.List;

public class MorePlayActivity extends BaseActivity implements MorePlayAdapter.OnHeaderItemClickListener{
    private RecyclerView morePlayCameraListRecyclerViewId;
    private MorePlayAdapter morePlayAdapter;
    private UMSGetIpcInfoResult ipcs;
    private UserCameraShareDetailEntity shareEntity;
    /**
     * Filled only by the worker thread and given to the adapter only after the loop ends, through
     * runOnUiThread.
     */
    List<MorePlayEntity> morePlayEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_play);
        ResetLayoutUtil.resetConstraintWithDeviceWidth(this);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras() must be non-null. Which branch below runs depends on the parcelable's
        // runtime type, and any other type leaves both fields null, so no loader thread starts.
        Parcelable cameraArr = getIntent().getExtras().getParcelable("cameraArr");
        if(cameraArr instanceof UMSGetIpcInfoResult){
            ipcs = (UMSGetIpcInfoResult) cameraArr;
        }
        if(cameraArr instanceof UserCameraShareDetailEntity){
            shareEntity = (UserCameraShareDetailEntity) cameraArr;
        }
        morePlayCameraListRecyclerViewId = (RecyclerView)findViewById(R.id.morePlayCameraListRecyclerViewId);
        // The adapter must exist before CameraListSelectInit, which registers the header listener
        // on it and attaches it.
        morePlayAdapter = new MorePlayAdapter(MorePlayActivity.this);
        // The decoration is added once here and stays on the RecyclerView across later layout
        // switches, since those replace only the layout manager and adapter.
        morePlayCameraListRecyclerViewId.addItemDecoration(new SpacesItemDecoration(UnitConversion.px2dip(MorePlayActivity.this,10), 1));
        CameraListSelectInit();
        if(ipcs != null){
            initUMSGetIpcInfo();
        }
        if(shareEntity != null){
            initShareDetailEntity();
        }
    }

    /**
     * For shared cameras, makes one blocking ipcStartPlay call per camera off the UI thread. Each
     * call passes the serial number, the signed-in user's GUID from AppConfig and the camera's own
     * user GUID.
     */
    private void initShareDetailEntity(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(shareEntity != null && shareEntity.getCameras() != null){
                    if(shareEntity.getCameras().size() > 0){
                        for (int i = 0; i < shareEntity.getCameras().size(); i++) {
                            MorePlayEntity entity = new MorePlayEntity();
                            CSMIpcStartPlayResult ipcPlayResult = CSMInteractive.getInstance()
                                    .ipcStartPlay(shareEntity.getCameras().get(i).getSerialNum(),AppConfig.getInstance(MorePlayActivity.this).getUserGUID(),shareEntity.getCameras().get(i).getUserGUID(),null,null,true);
                            entity.setName(shareEntity.getCameras().get(i).getNickName());
                            entity.setErrorDeviceOffLine(ipcPlayResult.isErrorDeviceOffLine());
                            entity.setErrorDeviceBusy(ipcPlayResult.isErrorDeviceBusy());
                            entity.setPlayUrl(ipcPlayResult.getPlayUrl());
                            entity.setSessionId(ipcPlayResult.getSessionId());
                            // A single camera gets select index 0; with two or more cameras every
                            // entry gets -1.
                            if(shareEntity.getCameras().size() == 1){
                                entity.setIsSelectIndex(0);
                            }else{
                                entity.setIsSelectIndex(-1);
                            }
                            morePlayEntityList.add(entity);
                        }
                    }
                }
                // Posted even when the camera list is empty or null, so the adapter always
                // receives the list, possibly with no entries.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        morePlayAdapter.setMorePlayEntity(morePlayEntityList,true);
                    }
                });
            }
        }).start();
    }

    /**
     * Same flow for a camera info result, keyed by each device's serial number and STB GUID.
     * getCount() decides whether the loop runs, but getIpc().length sets how many times.
     */
    private void initUMSGetIpcInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(ipcs != null){
                    if(ipcs.getCount() > 0){
                        for (int i = 0; i < ipcs.getIpc().length; i++) {
                            MorePlayEntity entity = new MorePlayEntity();
                            CSMIpcStartPlayResult ipcPlayResult = CSMInteractive.getInstance()
                                    .ipcStartPlay(ipcs.getIpc()[i].getSn(),AppConfig.getInstance(MorePlayActivity.this).getUserGUID(),ipcs.getIpc()[i].getSTBGUID(),null,null,true);
                            entity.setName(ipcs.getIpc()[i].getDeviceName());
                            entity.setErrorDeviceOffLine(ipcPlayResult.isErrorDeviceOffLine());
                            entity.setErrorDeviceBusy(ipcPlayResult.isErrorDeviceBusy());
                            entity.setPlayUrl(ipcPlayResult.getPlayUrl());
                            entity.setSessionId(ipcPlayResult.getSessionId());
                            if(ipcs.getIpc().length == 1){
                                entity.setIsSelectIndex(0);
                            }else{
                                entity.setIsSelectIndex(-1);
                            }
                            morePlayEntityList.add(entity);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        morePlayAdapter.setMorePlayEntity(morePlayEntityList,true);
                    }
                });
            }
        }).start();
    }

    /**
     * Selection mode: one vertical column, nested scrolling off, and the adapter flagged as
     * showing the camera list. Only the header callback is registered here.
     */
    private void CameraListSelectInit(){
        morePlayCameraListRecyclerViewId.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        morePlayCameraListRecyclerViewId.setLayoutManager(gridLayoutManager);
        morePlayAdapter.setOnHeaderItemClickListener(this::OnHeaderItemOnClick);
        morePlayAdapter.setMorePlayCameraList(true);
        morePlayCameraListRecyclerViewId.setAdapter(morePlayAdapter);
    }

    /**
     * Playback mode: two columns in which position 0 spans both. For example, a header plus three
     * cameras gives rows of header, cameras 1 and 2, then camera 3.
     */
    private void CameraPlayInit(){
        morePlayCameraListRecyclerViewId.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        morePlayAdapter.setMorePlayCameraList(false);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        morePlayCameraListRecyclerViewId.setLayoutManager(gridLayoutManager);
        morePlayAdapter.setOnItemClickListener(new MorePlayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a grid cell asks the adapter to start playing that position.
                morePlayAdapter.startPlay(position);
            }
        });
        morePlayAdapter.setOnHeaderItemClickListener(this::OnHeaderItemOnClick);
        morePlayCameraListRecyclerViewId.setAdapter(morePlayAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback through the adapter, whichever layout is active.
        morePlayAdapter.stop();
    }

    /**
     * isFinish true with an index above 1 enters playback: index 2 switches to the grid, while 1
     * or 0 shows a toast prompt instead. isFinish false returns to the selection list.
     */
    @Override
    public void OnHeaderItemOnClick(int index,boolean isFinish){
        if(isFinish){
            if(index > 1){
                CameraPlayInit();
            }else{
                BuildUtils.setToast(MorePlayActivity.this,"请先选择摄像头");
            }
        }else{
            CameraListSelectInit();
        }
    }
}
