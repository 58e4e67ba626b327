/*
 * Every page view is built once in the constructor from widgets made in code and kept in
 * indexView, and the pager attaches and detaches those same views, so widget state survives
 * paging. Page order follows the constructor's add calls, and nameIndex records each page's
 * position under its string id. Buttons forward to activity methods. The voice and record widgets
 * are kept in fields and exposed by getters for the activity to update.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao.utils;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.LiveVideoEvmPlayerActivity;
import com.norrebex.cloudvideo.common.view.CircleViewByImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The control pages under the portrait live player, in the order of the control bar: pan/tilt
 * (with control power), screenshot, intercom (with shout power), HD and recording. Each page view
 * carries its control's string id as an Integer tag; getNameIndex maps that id to the page.
 * The HD check box switches the stream quality (debounced like the drawer's radio group).
 */
public class LiveControlPagerAdapter extends PagerAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Message code and delay in milliseconds of the HD change posted to the activity's
     * timerHandler.
     */
    private static final int MSG_SWITCH_HD = 6;
    private static final int HD_DELAY = 500;

    private LiveVideoEvmPlayerActivity mActivity;
    private List<View> indexView = new ArrayList<>();
    private Map<Integer, Integer> nameIndex = new HashMap<>();
    /**
     * These fields are set only by createVoicePage and createRecordPage; with showVoice false the
     * three voice widgets stay null, and so do their getters.
     */
    private ImageButton kanJiaBaoMicroPhoneIBViewId;
    private ProgressBar livePortraitProgressBarViewId;
    private View kanJiaBaoMicroPhoneCloseViewId;
    private TextView kanJiaBaoLiveVideoPlayerRecordTimeTextViewId;
    private CheckBox hdCheckBox;

    /**
     * Positions depend on the flags: with showControl false and showVoice true, screenshot is 0,
     * voice 1, HD 2 and record 3; with both true, control takes 0 and the rest move one place
     * later.
     */
    public LiveControlPagerAdapter(LiveVideoEvmPlayerActivity activity, boolean showVoice, boolean showControl) {
        mActivity = activity;
        if (showControl) {
            addPage(R.string.LiveVideoEvmControlText, createControlPage());
        }
        addPage(R.string.LiveVideoEvmScreenShortText, createScreenShotPage());
        if (showVoice) {
            addPage(R.string.LiveVideoEvmVoiceText, createVoicePage());
        }
        addPage(R.string.LiveVideoEvmHDText, createHdPage());
        addPage(R.string.LiveVideoEvmRecordText, createRecordPage());
    }

    /**
     * The tag is the string id boxed as an Integer, and the map value is the index the page is
     * about to take, so tag and map agree for each page.
     */
    private void addPage(int textId, View page) {
        page.setTag(textId);
        nameIndex.put(textId, indexView.size());
        indexView.add(page);
    }

    private LinearLayout createPage() {
        LinearLayout page = new LinearLayout(mActivity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        return page;
    }

    /**
     * Converts dp to pixels by screen density, truncating: at density 2.0, dp(160) is 320 px; at
     * 1.5, dp(80) is 120.
     */
    private int dp(int value) {
        return (int) (value * mActivity.getResources().getDisplayMetrics().density);
    }

    private View createControlPage() {
        LinearLayout page = createPage();
        CircleViewByImage circleView = new CircleViewByImage(mActivity);
        page.addView(circleView, new LinearLayout.LayoutParams(dp(160), dp(160)));
        // The circle widget is handed to the activity's media controller view to set up; this page
        // only places it at 160 dp square.
        mActivity.kanJiaBaoMediaControllerView.circleViewInit(circleView);
        return page;
    }

    private View createScreenShotPage() {
        LinearLayout page = createPage();
        Button button = new Button(mActivity);
        button.setText(R.string.LiveVideoEvmScreenShortText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startScreenshot(true);
            }
        });
        page.addView(button);
        return page;
    }

    private View createVoicePage() {
        LinearLayout page = createPage();
        kanJiaBaoMicroPhoneIBViewId = new ImageButton(mActivity);
        kanJiaBaoMicroPhoneIBViewId.setImageResource(android.R.drawable.ic_btn_speak_now);
        kanJiaBaoMicroPhoneIBViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startTalk(kanJiaBaoMicroPhoneIBViewId);
            }
        });
        page.addView(kanJiaBaoMicroPhoneIBViewId, new LinearLayout.LayoutParams(dp(80), dp(80)));
        TextView hint = new TextView(mActivity);
        hint.setText("按住说话");
        page.addView(hint);
        livePortraitProgressBarViewId = new ProgressBar(mActivity);
        // The progress bar and the end-talk button start hidden; outside code reaches them through
        // the getters.
        livePortraitProgressBarViewId.setVisibility(View.GONE);
        page.addView(livePortraitProgressBarViewId);
        Button close = new Button(mActivity);
        close.setText("结束对讲");
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.kanJiaBaoMediaControllerView.stopTalk();
                v.setVisibility(View.GONE);
            }
        });
        kanJiaBaoMicroPhoneCloseViewId = close;
        page.addView(close);
        return page;
    }

    private View createHdPage() {
        LinearLayout page = createPage();
        hdCheckBox = new CheckBox(mActivity);
        hdCheckBox.setText(R.string.LiveVideoEvmHDText);
        // The initial state comes from the activity's currentCheckedHd, where 1 means checked; the
        // listener is added after setChecked, so building the page posts no message.
        hdCheckBox.setChecked(mActivity.currentCheckedHd == 1);
        hdCheckBox.setOnCheckedChangeListener(this);
        page.addView(hdCheckBox);
        return page;
    }

    private View createRecordPage() {
        LinearLayout page = createPage();
        kanJiaBaoLiveVideoPlayerRecordTimeTextViewId = new TextView(mActivity);
        kanJiaBaoLiveVideoPlayerRecordTimeTextViewId.setText("00:00:00");
        kanJiaBaoLiveVideoPlayerRecordTimeTextViewId.setTextColor(Color.RED);
        page.addView(kanJiaBaoLiveVideoPlayerRecordTimeTextViewId);
        Button button = new Button(mActivity);
        button.setText(R.string.LiveVideoEvmRecordText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.RawRecord();
            }
        });
        page.addView(button);
        return page;
    }

    public List<View> getIndexView() {
        return indexView;
    }

    public Map<Integer, Integer> getNameIndex() {
        return nameIndex;
    }

    public ImageButton getKanJiaBaoMicroPhoneIBViewId() {
        return kanJiaBaoMicroPhoneIBViewId;
    }

    public ProgressBar getLivePortraitProgressBarViewId() {
        return livePortraitProgressBarViewId;
    }

    public View getKanJiaBaoMicroPhoneCloseViewId() {
        return kanJiaBaoMicroPhoneCloseViewId;
    }

    public TextView getKanJiaBaoLiveVideoPlayerRecordTimeTextViewId() {
        return kanJiaBaoLiveVideoPlayerRecordTimeTextViewId;
    }

    /**
     * Shows the current quality (1 HD) without switching the stream.
     */
    public void setStateHd(int currentCheckedHd) {
        // setChecked would otherwise call onCheckedChanged and queue an HD message for a change
        // that came from outside.
        hdCheckBox.setOnCheckedChangeListener(null);
        hdCheckBox.setChecked(currentCheckedHd == 1);
        hdCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A pending message is cancelled first, so toggles less than 500 ms apart send only the
        // last state; e.g. on, off, on within 300 ms yields a single message carrying true.
        mActivity.timerHandler.removeMessages(MSG_SWITCH_HD);
        Message message = new Message();
        message.what = MSG_SWITCH_HD;
        // The new state travels boxed as a Boolean in obj.
        message.obj = isChecked;
        mActivity.timerHandler.sendMessageDelayed(message, HD_DELAY);
    }

    @Override
    public int getCount() {
        return indexView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = indexView.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; it stays in indexView and is added again by instantiateItem
        // when the page comes back.
        container.removeView((View) object);
    }
}
