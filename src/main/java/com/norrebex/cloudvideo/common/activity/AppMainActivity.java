/*
 * Runs the app's main screen: a bottom tab bar where each tab swaps one fragment into the content
 * container. The visible tabs, their labels and icons, and the starting tab are all picked by
 * comparing MainApp.mPackageNanme with known package names. Clicks, the "ChioceItem" intent extra
 * and onCreate's defaults all lead to setChioceItem. It resets every tab's look through
 * clearChioce, hides every known fragment through hideFragments, then highlights one tab and adds
 * or shows its fragment in a single transaction. The activity also requests storage and audio
 * permissions before an update check, and keeps a screen-state receiver registered for its
 * lifetime. The back key becomes either a delayed back action for the current tab or, on a quick
 * double press, a jump to the home screen.
 */
package com.norrebex.cloudvideo.common.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.KanJiaBaoMainFragment;
import com.norrebex.cloudvideo.common.bean.Message;
import com.norrebex.cloudvideo.common.fragment.ZJPublicAddressFragment;
import com.norrebex.cloudvideo.common.fragment.healthy.HealthWalk;
import com.norrebex.cloudvideo.common.fragment.info.FimalyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.MoreWebFragment;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.common.fragment.info.VoiceCallFragment;
import com.norrebex.cloudvideo.common.fragment.monitor.LookHouseFamily;
import com.norrebex.cloudvideo.common.fragment.monitor.ServiceFragment;
import com.norrebex.cloudvideo.common.fragment.my.MySettingFragment;
import com.norrebex.cloudvideo.common.fragment.school.HomeSchoolFragment;
import com.norrebex.cloudvideo.services.Receivers;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.download.UpdateFunGO;
import com.norrebex.download.config.UpdateKey;
import com.norrebex.rtc.ERTCCommand;

import org.greenrobot.eventbus.EventBus;

/**
 * Tab indices used by setChioceItem: 0 FimalyCallFragment, 1 KanJiaBaoMainFragment, 2 HealthWalk,
 * 4 MySettingFragment, 5 HomeSchoolFragment, 6 VideoTopMainFragment, 7 MoreWebFragment, 8
 * ServiceFragment on sicuang and VoiceCallFragment elsewhere, 9 ZJPublicAddressFragment. No case
 * handles 3.
 */
public class AppMainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "AppMainActivity";
    private   FragmentManager fragmentManager;
    /**
     * Each tab has a layout (click target and background), an image and a label. Which index a
     * slot opens depends on the package, so the same slot can open different fragments; for
     * example, first_layout opens index 6 on henan.cw and index 0 on most packages.
     */
    private RelativeLayout firstLayout,secondLayout,thirdLayout,fiveLayout,moreLayout;
    private  ImageView firstImage,secondImage,thirdImage,fiveImage,moreImage;
    private TextView firstText,secondText,thirdText,fiveText,moreText,sptText;
    /**
     * ARGB colours for unselected tab text (gray) and tab backgrounds (white). The selected-text
     * colour comes from R.color.qinQingItem instead.
     */
    private int gray=0xFF7597B3;
    private int white=0xFFffffff;
    private FimalyCallFragment mFirstFragment;//亲情网的视频电话
    private Fragment mSecondFragment;//看家宝
    /**
     * Created in onCreate before registerListener registers it on the application context.
     * onDestroy unregisters it from that same context.
     */
    private Receivers mScreenReceiver;
    private HealthWalk mThirdFragment;//健康计步的
    private MySettingFragment mFiveFragment;//我的模块
    private MoreWebFragment moreWebFragment;//更多的网页
    private VideoTopMainFragment mVideoTopMainFragment;//视频通
    private int currentSelectIndex = 0;//当前切换的条目
    private RelativeLayout sptLayout;
    private ImageView sptImage,voiceImage;
    private RelativeLayout voiceLayout,homeSchoolLayout;
    private ImageView homeSchoolImage;
    private TextView voiceText,homeSchoolText;
    private VoiceCallFragment mVoiceCallFragment ;
    private HomeSchoolFragment mHomeSchoolFragment;
    /**
     * Replaced with a new instance on every onStart. onKeyDown posts it and cancels it through
     * removeCallbacks, which matches by instance, so both calls must use the current field value.
     */
    private BackTimeRunnable backTimeRunnable;//回退键延时处理
    private ZJPublicAddressFragment zJPublicAddressFragment;
    private ServiceFragment serviceFragment;
    /**
     * Requested together. onRequestPermissionsResult runs the update check only if every entry is
     * granted.
     */
    static final String[] UPDATA_VERSION_PERMISSIONS = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};
    /**
     * Request code that onRequestPermissionsResult compares against to recognise this request.
     */
    final int UPDATA_VERSION_PERMISSIONS_CODE = 177;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        AppManager.getAppManager().addActivity(this);
        // Must follow setContentView, because its findViewById lookups need the inflated layout.
        // It must also precede any setChioceItem call, which uses fragmentManager and the tab
        // views assigned there.
        initCreateView();
        // Created before registerListener, which registers this exact instance.
        mScreenReceiver = new Receivers();

        // A true result leads to a permission request, and the update check then runs later from
        // onRequestPermissionsResult. A false result runs the update check immediately.
        if (PermissionUtil.getInstance().getRequestPermissions(UPDATA_VERSION_PERMISSIONS, this)) {

            ActivityCompat.requestPermissions(this, UPDATA_VERSION_PERMISSIONS, UPDATA_VERSION_PERMISSIONS_CODE);
        }else {

            checkForUpdate(false);
        }
        registerListener();
        // -1 is the default when the extra is absent. Any other value goes straight to
        // setChioceItem, including one with no case, such as 3, which leaves every fragment
        // hidden.
        int ChioceItem = getIntent().getIntExtra("ChioceItem",-1);
        if(ChioceItem == -1 ){
            // These two packages open on the monitor tab and return straight away.
            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){//河南残网看家宝在第二个条目开始
                setChioceItem(1);
                // Returning here means the UpdateKey and UpdateFunGO setup at the end of onCreate
                // is reached only by the packages that do not take these two branches.
                return;
            }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.guangxi")){//广西（钦州）看家宝在第二个条目开始
                setChioceItem(1);
                return;
            }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")
                    ||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.common")
                    ||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.shanxi")
                    ||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.liaoning")){
                // Index 6 selects the VideoTopMainFragment tab, which these packages show in the
                // spt slot.
                setChioceItem(6);
            }else if("com.norrebex.cloudvideo.zhejiang".equals(MainApp.mPackageNanme)||"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)){
                setChioceItem(6);
            }
            else{
                // Any package not listed starts on index 0, the FimalyCallFragment tab.
                setChioceItem(0);
            }
        }else{
            // An explicit extra overrides every package default, including the early returns
            // above.
            setChioceItem(ChioceItem);
        }

        UpdateKey.API_TOKEN=MainApp.FIR_APP_TOKEN;
        UpdateKey.APP_ID=MainApp.FIR_APP_ID;
        UpdateFunGO.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh runnable is created each time the activity starts; onKeyDown posts whichever
        // instance is current.
        backTimeRunnable=new BackTimeRunnable();
        Log.i("litao","GUID========="+MainApp.TemporaryGUID);
        // TemporaryGUID is passed to the video fragment once and then cleared, so a later onStart
        // does not repeat the call. If that fragment has not been created yet, the value stays set
        // for a later start.
        if(mVideoTopMainFragment!=null){
            mVideoTopMainFragment.call(MainApp.TemporaryGUID);
            MainApp.TemporaryGUID=null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        UpdateFunGO.onStop(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a new intent delivered to the running activity. Without the extra (-1), the
        // current tab stays selected.
        int ChioceItem = intent.getIntExtra("ChioceItem",-1);
        if(ChioceItem!=-1){
            setChioceItem(ChioceItem);
        }
    }

    /**
     * Returns the index last given to setChioceItem. This may be a value with no matching tab,
     * such as 3.
     */
    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    /*注册广播监听屏幕解锁、加锁   */
    private void registerListener() {
        // filter matches screen on, screen off and user-present broadcasts. filter1 carries only
        // the "package" data scheme and adds no action.
        IntentFilter filter = new IntentFilter();
        IntentFilter filter1 = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter1.addDataScheme("package");

        // Both registrations use the application context, so the receiver must be unregistered
        // from the same context. A single unregisterReceiver call removes both filters for this
        // receiver.
        getApplicationContext().registerReceiver(mScreenReceiver, filter);
        getApplicationContext().registerReceiver(mScreenReceiver, filter1);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each field is filled only while it is still null. A fragment the FragmentManager
        // re-attaches after recreation therefore becomes that tab's instance, and setChioceItem
        // shows it instead of adding a second copy.
        if (mVideoTopMainFragment == null && (fragment instanceof VideoTopMainFragment)) {
            mVideoTopMainFragment = (VideoTopMainFragment) fragment;
        }
        if ((mFirstFragment == null) && (fragment instanceof FimalyCallFragment)) {
            mFirstFragment = (FimalyCallFragment) fragment;
        }
        // This slot matches on KanJiaBaoMainFragment, the type setChioceItem fills it with.
        if ((mSecondFragment == null) && (fragment instanceof KanJiaBaoMainFragment)) {
            mSecondFragment = fragment;
        }
        if ((mThirdFragment == null) && (fragment instanceof HealthWalk)) {
            mThirdFragment = (HealthWalk) fragment;
        }
        if ((mFiveFragment == null) && (fragment instanceof MySettingFragment)) {
            mFiveFragment = (MySettingFragment) fragment;
        }
        if ((mHomeSchoolFragment == null) && (fragment instanceof HomeSchoolFragment )) {
            mHomeSchoolFragment = (HomeSchoolFragment) fragment;
        }
        if ((moreWebFragment == null) && (fragment instanceof MoreWebFragment )) {
            moreWebFragment = (MoreWebFragment) fragment;
        }
        if ((mVoiceCallFragment == null) && (fragment instanceof VoiceCallFragment )) {
            mVoiceCallFragment= (VoiceCallFragment) fragment;
        }
        if ((serviceFragment == null) && (fragment instanceof ServiceFragment )) {
            serviceFragment= (ServiceFragment ) fragment;
        }
        if ((zJPublicAddressFragment == null) && (fragment instanceof ZJPublicAddressFragment )) {
            zJPublicAddressFragment= (ZJPublicAddressFragment ) fragment;
        }
    }



    @Override
    public void onRequestPermissionsResult( int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true and turns false on any denial. If the arrays are empty, the loop does
        // nothing, so the flag stays true and the update check still runs.
        boolean hasAllPermissions = true;
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is read at the same index as permissions, so the two arrays are assumed
            // to have matching lengths.
            if ( grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                hasAllPermissions = false;
            }else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }

        // Every result is logged, but only this request code leads to the update check or the
        // toast.
        if (requestCode == UPDATA_VERSION_PERMISSIONS_CODE) {
            if (hasAllPermissions) {

                checkForUpdate(false);

            } else {
                // A denial only shows a toast: no update check runs, and nothing here asks for the
                // permissions again.
                Toast.makeText(AppMainActivity.this,"没有获取到权限",Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * Binds every tab view, routes all tab clicks to onClick and applies the visibility rules for
     * each package.
     */
    private void initCreateView() {
        //给状态栏占位视图设置状态栏高度
        ((View)findViewById(R.id.ivStatusHeight)).setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight()));

        //如果是广西频控，更改状态栏颜色
        if ("com.norrebex.cloudvideo.guangxi".equals(MainApp.mPackageNanme)){
            ((View)findViewById(R.id.ivStatusHeight)).setBackgroundResource(R.drawable.status_bar_color_bg);
        }

        fragmentManager = getSupportFragmentManager();
        firstImage = (ImageView) findViewById(R.id.first_image);
        secondImage=(ImageView) findViewById(R.id.second_image);
        thirdImage=(ImageView) findViewById(R.id.third_image);
        fiveImage=(ImageView) findViewById(R.id.five_image);
        moreImage=(ImageView) findViewById(R.id.more_image);
        homeSchoolImage=(ImageView) findViewById(R.id.home_school_image);
        sptImage=(ImageView)findViewById(R.id.spt_image);
        firstText=(TextView)findViewById(R.id.first_text);
        secondText= (TextView)findViewById(R.id.second_text);
        thirdText=(TextView) findViewById(R.id.third_text);
        sptText=(TextView)findViewById(R.id.spt_text) ;
        // henan.cw and wujin relabel the spt tab here. For henan.cw, clearChioce later overwrites
        // this label on every tab switch.
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wujin")){
            sptText.setText(R.string.qinqingtongtext);
        }
        moreText=(TextView)findViewById(R.id.more_text);
        fiveText=(TextView)findViewById(R.id.five_text);
        homeSchoolText=(TextView)findViewById(R.id.home_school_text);
        sptLayout=(RelativeLayout)findViewById(R.id.spt_layout);
        firstLayout=(RelativeLayout)findViewById(R.id.first_layout);
        secondLayout=(RelativeLayout)findViewById(R.id.second_layout);
        thirdLayout=(RelativeLayout) findViewById(R.id.third_layout);
        moreLayout=(RelativeLayout)findViewById(R.id.more_layout);
        fiveLayout=(RelativeLayout)findViewById(R.id.five_layout);
        homeSchoolLayout=(RelativeLayout)findViewById(R.id.home_school_layout);
        voiceImage=(ImageView) findViewById(R.id.voice_image);
        voiceText=(TextView)findViewById(R.id.voice_text);
        voiceLayout=(RelativeLayout)findViewById(R.id.voice_layout);

        // All eight tab layouts share onClick, which maps the view id to a tab index.
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        sptLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        fiveLayout.setOnClickListener(this);
        homeSchoolLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        // The voice tab starts hidden; only the sicuang branch below makes it visible again.
        voiceLayout.setVisibility(View.GONE);

        // Visibility is set per package. The final else touches only spt and more, so the other
        // tabs keep the visibility from the layout file, apart from voice, which is hidden above.
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")
                ||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.shanxi")
                ||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.liaoning")){//频控名
            moreLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            homeSchoolLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);

        }else  if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.guangxi")
                ||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")//频控名
                ||"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)){

            voiceLayout.setVisibility(View.GONE);
            homeSchoolLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            sptLayout.setVisibility(View.GONE);
            // For the two zhejiang packages, first is hidden and spt is shown. secondLayout is
            // hidden here but made visible again a few statements later, and clearChioce then
            // hides it on every tab switch, so it ends hidden after the first selection.
            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")||"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)){
                secondLayout.setVisibility(View.GONE);
                sptLayout.setVisibility(View.VISIBLE);
                firstLayout.setVisibility(View.GONE);
            }
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);

        }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")) {//频控名
            voiceLayout.setVisibility(View.VISIBLE);
            homeSchoolLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);

        }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wujin")) {//频控名
            voiceLayout.setVisibility(View.GONE);
            homeSchoolLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            sptLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.common")) {//频控名
            homeSchoolLayout.setVisibility(View.GONE);
            sptLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
        }else{
            sptLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart to registerListener. Because the receiver is held by the application
        // context, removing it here stops it from outliving this activity.
        getApplicationContext().unregisterReceiver(mScreenReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "-----onRestart----");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "-----onResume----");
        // Short-circuit evaluation: a null ERTCCommand instance posts the message without reading
        // its fields. Otherwise the message is posted only when the user's global status is
        // OFFLINE.
        if(ERTCCommand.getInstance() == null || (ERTCCommand.getInstance().mobile.common.getUserGlobalStatus() == ERTCCommand.UserGlobalStatus.OFFLINE)) {
            EventBus.getDefault().post(new Message<>().setMsg_id(Message.MsgId.LOAD_QQT_MAINAPP).setData(0));
        }
        UpdateFunGO.onResume(this);
    }

    //还原默认状态
    private void clearChioce() {
        // Resets every label to gray and every background to white, then restores each slot's
        // normal icon. After this, setChioceItem only has to highlight the chosen tab.
        firstText.setTextColor(gray);
        firstLayout.setBackgroundColor(white);
        secondText.setTextColor(gray);
        secondLayout.setBackgroundColor(white);
        thirdText.setTextColor(gray);
        thirdLayout.setBackgroundColor(white);
        fiveText.setTextColor(gray);
        fiveLayout.setBackgroundColor(white);
        homeSchoolText.setTextColor(gray);
        homeSchoolLayout.setBackgroundColor(white);
        sptText.setTextColor(gray);
        sptLayout.setBackgroundColor(white);
        moreText.setTextColor(gray);
        moreLayout.setBackgroundColor(white);
        moreImage.setImageResource(R.mipmap.more_bottom);
        thirdImage.setImageResource(R.drawable.main_health);
        voiceLayout.setBackgroundColor(white);
        voiceText.setTextColor(gray);
        voiceImage.setImageResource(R.drawable.voice);
        fiveImage.setImageResource(R.drawable.main_my);
        homeSchoolImage.setImageResource(R.drawable.main_home_school);
        // Every branch below resets the first, second and spt images, which the previous selection
        // may have switched to selected icons. On henan.cw the slots are rearranged: spt carries
        // main_monitor, first carries video_bottom and second carries main_qinqing. This matches
        // onClick's henan.cw mapping of first to 6, second to 0 and spt to 1.
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
            sptText.setText("看家宝");
            sptImage.setImageResource(R.drawable.main_monitor);
            firstText.setText(R.string.qinqingtongtext);
            firstImage.setImageResource(R.mipmap.video_bottom);
            secondText.setText("亲情圈");
            secondImage.setImageResource(R.drawable.main_qinqing);
        }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")) {//公益服务增加图标
            voiceText.setText("公益服务");
            voiceImage.setImageResource(R.drawable.service_bottom2);
            secondImage.setImageResource(R.drawable.main_monitor);
            sptImage.setImageResource(R.mipmap.video_bottom);
            firstImage.setImageResource(R.drawable.main_qinqing);
        } else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")
                ||"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)) {
            sptText.setText(R.string.zhengjiang_shipintong);
            secondText.setText(R.string.zhengjiang_lookhome);
            firstText.setText(R.string.zhengjiang_public);
            // Runs on every reset, so for zhejiang the second tab stays hidden whatever
            // initCreateView set.
            secondLayout.setVisibility(View.GONE);
            secondImage.setImageResource(R.drawable.main_monitor);
            sptImage.setImageResource(R.mipmap.video_bottom);
            firstImage.setImageResource(R.drawable.main_qinqing);
        }else {
            secondImage.setImageResource(R.drawable.main_monitor);
            sptImage.setImageResource(R.mipmap.video_bottom);
            firstImage.setImageResource(R.drawable.main_qinqing);
        }

    }

    //隐藏所有的Fragment
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Hides each fragment created so far and skips null fields, so on the first call it hides
        // nothing.
        if (mFirstFragment != null) {
            fragmentTransaction.hide(mFirstFragment);
        }
        if (mSecondFragment != null) {
            fragmentTransaction.hide(mSecondFragment);
        }
        if (mThirdFragment != null) {
            fragmentTransaction.hide(mThirdFragment);
        } if (mFiveFragment != null) {
            fragmentTransaction.hide(mFiveFragment);
        }
        if (mHomeSchoolFragment != null) {
            fragmentTransaction.hide(mHomeSchoolFragment);
        }
        if(mVideoTopMainFragment!=null){
            fragmentTransaction.hide(mVideoTopMainFragment);
        }if(moreWebFragment!=null){
            fragmentTransaction.hide(moreWebFragment);
        }
        if(mVoiceCallFragment!=null){
            fragmentTransaction.hide(mVoiceCallFragment);
        }if(serviceFragment!=null){
            fragmentTransaction.hide(serviceFragment);
        }
        if(zJPublicAddressFragment!=null){
            fragmentTransaction.hide(zJPublicAddressFragment);
        }
    }
    //选择某一个条目
    private void setChioceItem(int index) {
        // Every step shares this one transaction, which is committed at the end. Example: calling
        // setChioceItem(2) twice adds a new HealthWalk to R.id.content the first time; the second
        // time mThirdFragment is already set, so it is only shown.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearChioce();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Hiding everything before the switch leaves only the chosen fragment visible once the
        // transaction is committed.
        hideFragments(fragmentTransaction);
        // Stored before the switch, so an index with no case (3, or an unknown extra) is still
        // recorded, with every fragment hidden and no tab highlighted.
        currentSelectIndex=index;
        switch (currentSelectIndex) {
            case 0:
                // On henan.cw, index 0 highlights the second slot, the one that opens it in
                // onClick.
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    secondText.setTextColor(getResources().getColor(R.color.qinQingItem));
                    secondImage.setImageResource(R.drawable.main_qinqing_selected);
                }else{
                    firstImage.setImageResource(R.drawable.main_qinqing_selected);
                    firstText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }
                if (mFirstFragment == null) {
                    // The field is set before the add, so later calls find it and show it instead
                    // of creating another instance.
                    mFirstFragment = new FimalyCallFragment();
                    fragmentTransaction.add(R.id.content, mFirstFragment);
                } else {
                    fragmentTransaction.show(mFirstFragment);
                }
                break;
            case 1:
                // On henan.cw, index 1 lives in the spt slot.
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    sptImage.setImageResource(R.drawable.main_monitor_select);
                    sptText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }else{
                    secondImage.setImageResource(R.drawable.main_monitor_select);
                    secondText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }
                if (mSecondFragment == null) {
                    mSecondFragment =new KanJiaBaoMainFragment();
                    fragmentTransaction.add(R.id.content, mSecondFragment);
                } else {
                    fragmentTransaction.show(mSecondFragment);
                }
                break;
            case 2:
                thirdImage.setImageResource(R.drawable.main_health_selected);
                thirdText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mThirdFragment == null) {
                    mThirdFragment = new HealthWalk();
                    fragmentTransaction.add(R.id.content, mThirdFragment);
                } else {
                    fragmentTransaction.show(mThirdFragment);
                }
                break;
            case 4:
                fiveImage.setImageResource(R.drawable.main_my_select);
                fiveText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mFiveFragment == null) {
                    mFiveFragment = new MySettingFragment();
                    fragmentTransaction.add(R.id.content, mFiveFragment);
                } else {
                    fragmentTransaction.show(mFiveFragment);
                }
                break;
            case 5:
                homeSchoolImage.setImageResource(R.drawable.main_home_school_select);
                homeSchoolText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mHomeSchoolFragment == null) {
                    mHomeSchoolFragment = new HomeSchoolFragment();
                    fragmentTransaction.add(R.id.content, mHomeSchoolFragment);
                } else {
                    fragmentTransaction.show(mHomeSchoolFragment);
                }
                break;
            case 6:
                // henan.cw shows the video tab in the first slot instead of spt.
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    firstText.setTextColor(getResources().getColor(R.color.qinQingItem));
                    firstImage.setImageResource(R.mipmap.video_bottom1);
                }else{
                    sptImage.setImageResource(R.mipmap.video_bottom1);
                    sptText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }
                if(null==mVideoTopMainFragment){
                    mVideoTopMainFragment=new VideoTopMainFragment();
                    fragmentTransaction.add(R.id.content,mVideoTopMainFragment);
                }else{
                    fragmentTransaction.show(mVideoTopMainFragment);
                }
                break;
            case 7:
                moreImage.setImageResource(R.mipmap.more_bottom1);
                moreText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if(null==moreWebFragment){
                    moreWebFragment=new MoreWebFragment();
                    fragmentTransaction.add(R.id.content,moreWebFragment);
                }else{
                    fragmentTransaction.show(moreWebFragment);
                }
                break;
            case 8:
                voiceImage.setImageResource(R.drawable.service_bottom1);
                voiceText.setTextColor(getResources().getColor(R.color.qinQingItem));

                // Both variants share the voice-slot highlight above; the package decides which
                // fragment opens.
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")){
                    if(serviceFragment==null){
                        serviceFragment=new ServiceFragment();
                        fragmentTransaction.add(R.id.content,serviceFragment);
                    }else
                        fragmentTransaction.show(serviceFragment);
                }else {
                    if (null == mVoiceCallFragment) {
                        mVoiceCallFragment = new VoiceCallFragment();
                        fragmentTransaction.add(R.id.content, mVoiceCallFragment);
                    } else {
                        fragmentTransaction.show(mVoiceCallFragment);
                    }
                }

                break;
            case 9:
                // Index 9 reuses the first slot's highlight; on zhejiang, onClick sends
                // first_layout here.
                firstImage.setImageResource(R.drawable.main_qinqing_selected);
                firstText.setTextColor(getResources().getColor(R.color.qinQingItem));

                if( zJPublicAddressFragment==null){
                    zJPublicAddressFragment=new ZJPublicAddressFragment();
                    fragmentTransaction.add(R.id.content,zJPublicAddressFragment);
                }else {
                    fragmentTransaction.show(zJPublicAddressFragment);
                }
                break;
        }
        // commit schedules the transaction on the main thread rather than running it immediately.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_UP){

            }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Time of the last back press that was not the second half of a pair. It starts at 0, so the
     * first press always counts as a single press.
     */
    private long firstTime=0;
    /**
     * Created with the thread that builds the activity, so the posted runnable runs on that
     * thread's looper.
     */
    private  Handler BackTimeHandler = new Handler();
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posted on every back press; after a single press it runs 250 ms later.
            BackTimeHandler.postDelayed(backTimeRunnable,250);
            long secondTime = System.currentTimeMillis();
            // Example: a press at t=1000 posts the runnable and stores 1000. A second press at
            // t=1150 is 150 ms later, so it opens the home screen, and removeCallbacks cancels
            // both pending runs (due at 1250 and 1400). A second press at t=1300 instead counts as
            // a new single press.
            if (secondTime - firstTime > 200) { // 如果两次按键时间间隔大于200毫秒，则不退出
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {
                Intent intentP = new Intent();
                intentP.setAction(Intent.ACTION_MAIN);
                intentP.addCategory(Intent.CATEGORY_HOME);
                // The home intent moves the task to the background; this activity is not finished.
                startActivity(intentP);
                BackTimeHandler.removeCallbacks(backTimeRunnable);
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("litao", event.toString() + "AppMainActivity");
        return super.onTouchEvent(event);
    }



    @Override
    public void onClick(View view) {
        // Maps the tapped layout to a tab index. The first, second and spt slots are remapped for
        // some packages, so they stay consistent with the highlights in setChioceItem.
        switch (view.getId()){
            case R.id.first_layout:
                // henan.cw: first opens video (6), second opens index 0, and spt opens index 1.
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){//河南残网
                    setChioceItem(6);//点击视频通
                }else if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")
                        ||"com.norrebex.cloudvideo.zhejiang2".equals(MainApp.mPackageNanme)){
                    setChioceItem(9);
                }
                else{
                    setChioceItem(0);//亲情圈
                }
                break;
            case R.id.second_layout://切换到看家宝
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    setChioceItem(0);//亲情圈
                }else{
                    setChioceItem(1);
                }
                break;
            case R.id.third_layout://切换健康计步
                setChioceItem(2);
                break;
            case R.id.five_layout://切换到配置
                setChioceItem(4);
                break;
            case R.id.home_school_layout://切换到家校通
                setChioceItem(5);
                break;
            case R.id.spt_layout://视频通
                if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    setChioceItem(1);
                }else{
                    setChioceItem(6);
                }
                break;
            case R.id.more_layout://切换到更多
                setChioceItem(7);
                break;
            case R.id.voice_layout: //公益服务
                setChioceItem(8);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Forwards a delayed single back press to the current tab's fragment, and only for indices 2,
     * 5 and 7; other tabs ignore it. Those fields are non-null here because setChioceItem creates
     * the fragment whenever it selects that index.
     */
    private class BackTimeRunnable implements Runnable{
        @Override
        public void run() {
            if(currentSelectIndex==2){
                mThirdFragment.onBackKey();
            }
            if(currentSelectIndex==5){
                mHomeSchoolFragment.onBackKey();
            } if(currentSelectIndex==7){
                moreWebFragment.onBackKey();
            }
        }

    }
}
