/*
 * Drives a RecyclerView with two modes. In list mode each row after the header toggles a camera's
 * selection order. In play mode each selected camera gets a player view that starts its stream and
 * a repeating keep-alive. Position 0 is always a header; clicking it stops all playback and
 * reports the selected count plus one and the current mode to the header listener. In play mode
 * getItemCount rebuilds morePlayEntitySelect from morePlayEntity, sorted by selection index, and
 * play binding reads that rebuilt list. mapPlay and mapVoiceCheckBox hold views by data position
 * for startPlay and the mute handler, while SessionIdArr collects the sessions that stop() ends.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.kanjiabao.controller.MorePlayEvmPlayerView;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.MorePlayEntity;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.util.UnitConversion;
import com.norrebex.util.view.EvmPlayerEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorePlayAdapter extends RecyclerView.Adapter<MorePlayAdapter.ViewHolder> implements CompoundButton.OnCheckedChangeListener{

    /**
     * Delay in milliseconds between keep-alive messages, so each playing session gets ipcKeepPlay
     * about every three seconds.
     */
    private int KeepTimeout = 3000;
    /**
     * Position 0 always gets the header type; other rows get NORMAL in list mode and PLAY in play
     * mode.
     */
    private static final int HEADER_RECYCLER_VIEW_ITEM = 10001;
    private static final int NORMAL_RECYCLER_VIEW_ITEM = 10002;
    private static final int PLAY_RECYCLER_VIEW_ITEM = 10003;

    private Context mContext;
    private List<MorePlayEntity> morePlayEntity ; //显示在摄像机列表上
    /**
     * Replaced with a new list on every morePlayEntitySelectNum call, so any reference kept from
     * an earlier call no longer tracks the adapter.
     */
    private List<MorePlayEntity> morePlayEntitySelect; //显示在播放控件上

    /**
     * Holds sessions whose player reported event 0; any other event removes the session, and
     * stop() sends ipcStopPlay for each one and then clears the list.
     */
    private List<String> SessionIdArr = new ArrayList<>();
    /**
     * Keyed by data position (adapter position minus one), so rebinding a position replaces its
     * entry with the holder's current view.
     */
    Map<Integer,MorePlayEvmPlayerView> mapPlay = new HashMap<>();
    Map<Integer,CheckBox> mapVoiceCheckBox = new HashMap<>();
    Map<Integer,CheckBox> mapSelectCheckBox = new HashMap<>();
    /**
     * Holds the last URL started on each player view, which lets startPlay leave a view alone when
     * it is already playing that same URL.
     */
    private Map<MorePlayEvmPlayerView,String> mapPlayUrl = new HashMap<>();
    /**
     * Decides which layout is inflated, which binder runs, how many items are counted and which
     * views ViewHolder looks up at construction.
     */
    private boolean isMorePlayCameraList = true;


    private OnItemClickListener listener;
    private OnHeaderItemClickListener headerListener;
    private View headView;


    /**
     * Changed only by notifyDataSetChangedEditLayout (flip) and setMorePlayEntity (reset to
     * false).
     */
    private boolean isEditLayout = false;
    public MorePlayAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, so selection changes made by row clicks are written straight
     * into the caller's entities.
     */
    public void setMorePlayEntity(List<MorePlayEntity> morePlayEntity,Boolean isMorePlayCameraList) {
        this.morePlayEntity = morePlayEntity;
        this.isMorePlayCameraList = isMorePlayCameraList;
        isEditLayout =false;
        notifyDataSetChanged();
    }

    public void notifyDataSetChangedEditLayout(){
        this.isEditLayout = !isEditLayout;
        notifyDataSetChanged();
    }

    public boolean isEditLayout() {
        return this.isEditLayout;
    }

    /**
     * Returns the live list, including selection indices changed by row clicks.
     */
    public List<MorePlayEntity> getMorePlayEntity() {
        return this.morePlayEntity;
    }

    /**
     * Each entry holds the checkbox most recently bound to that data position.
     */
    public Map<Integer, CheckBox> getMapSelectCheckBox() {
        return this.mapSelectCheckBox;
    }

    public boolean isMorePlayCameraList() {
        return this.isMorePlayCameraList;
    }



    public void setMorePlayCameraList(boolean morePlayCameraList) {
        this.isMorePlayCameraList = morePlayCameraList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
         // The layout choice for data rows depends on the mode at creation time, which matches the
         // mode-specific view type getItemViewType returns.
         if (viewType == HEADER_RECYCLER_VIEW_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.more_play_head_item, null);
        } else{
            if (isMorePlayCameraList){
                view = LayoutInflater.from(mContext).inflate(R.layout.more_play_item_list_layout, parent, false);
            }else {
                view = LayoutInflater.from(mContext).inflate(R.layout.more_play_layout, parent, false);
            }
        }
        ViewHolder viewHolder = new ViewHolder(view,viewType);
        return viewHolder;
    }

    /**
     * Detaches the listener while setting the state, so a programmatic change does not reach
     * onCheckedChanged and mute or unmute a player, then re-attaches this adapter.
     */
    private void recoveryCheckedListener(CheckBox checkBox, Boolean bol) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(bol);
        checkBox.setOnCheckedChangeListener(this);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) == HEADER_RECYCLER_VIEW_ITEM){
                if (isMorePlayCameraList){
                    holder.morePlayHeadItemIconViewId.setImageResource(R.drawable.kanjiabao_more_camera_play_svg);
                }else{
                    holder.morePlayHeadItemIconViewId.setImageResource(R.drawable.kanjiabao_more_list_svg);
                }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != headerListener) {
                        // Playback and keep-alive loops are stopped before the listener is told,
                        // and the count passed is recomputed; for example, two selected cameras
                        // give 3.
                        stop();
                        headerListener.OnHeaderItemOnClick(morePlayEntitySelectNum(),isMorePlayCameraList);
                    }
                }
            });
            return;
        }
        // The header occupies position 0, so adapter position 1 maps to index 0 in the data lists.
        int pos = position -1;
        if (isMorePlayCameraList){
            selectCameraOnBindViewHolder(holder,pos);
        }else {
            CameraPlayOnBindViewHolder(holder,pos);
        }
    }

    /**
     * Indexes morePlayEntitySelect, which is filled by the morePlayEntitySelectNum call inside
     * getItemCount. The "off"/"on" tag set here is what startPlay checks before starting a stream.
     */
    private void CameraPlayOnBindViewHolder(ViewHolder holder,final int position) {
        holder.nameText.setText(morePlayEntitySelect.get(position).getName());//显示在播放控件上
        if (morePlayEntitySelect.get(position).isErrorDeviceOffLine()){
            holder.morePlayIconViewID.setImageResource(R.drawable.kanjiabao_more_play_icon);
            holder.evmPlayerView.setOutlineVisibleBg(R.drawable.kanjiabao_bg_outline);
            holder.evmPlayerView.setTag("off");
        }else{
            holder.evmPlayerView.setOutlineVisibleBg(R.drawable.kanjiabao_more_play_play_bg);
            holder.evmPlayerView.setTag("on");
            holder.morePlayIconViewID.setImageResource(R.drawable.kanjiabao_more_play_icon_on);
        }
        // The tag carries the data position so onCheckedChanged can find the matching player in
        // mapPlay.
        holder.morePlayCheckVoiceViewId.setTag(position);
        holder.morePlayCheckVoiceViewId.setOnCheckedChangeListener(this::onCheckedChanged);
        // Both maps must be filled before startPlay, which looks up the player and, in its event
        // callback, the voice checkbox by this position.
        mapPlay.put(position,holder.evmPlayerView);
        mapVoiceCheckBox.put(position,holder.morePlayCheckVoiceViewId);
        startPlay(position);
        // setOutlineProvider, setClipToOutline and setElevation exist only from API 21 onward, so
        // older devices skip the outline styling.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.morePlayContextViewId.setOutlineProvider(new TextureVideoViewOutlineProvider(UnitConversion.px2dip(mContext,60)));
            holder.morePlayContextViewId.setClipToOutline(true);
            holder.morePlayContextViewId.setElevation(UnitConversion.px2dip(mContext,20));
        }
    }

    private void selectCameraOnBindViewHolder(ViewHolder holder, final int position) {
        final MorePlayEntity morePlayEntity = this.morePlayEntity.get(position);
        holder.morePlayItemListTextViewId.setText(morePlayEntity.getName());
        // A selection index of -1 means not selected; any other value marks the camera as chosen.
        holder.morePlayItemListCheckBoxViewId.setChecked(morePlayEntity.getIsSelectIndex() != -1);//选中checkBox
        holder.morePlayItemListCheckBoxViewId.setTag(position);
        mapSelectCheckBox.put(position,holder.morePlayItemListCheckBoxViewId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new selection gets the number of entities already selected. For example, with
                // indices 0 and 1 taken the next camera gets 2, and sortData later orders the play
                // views by this index. Deselecting sets -1.
                boolean newState = !holder.morePlayItemListCheckBoxViewId.isChecked();//取反checkbox状态
                holder.morePlayItemListCheckBoxViewId.setChecked(newState);
                if (newState){
                    int num = 0;
                    for (MorePlayEntity m:MorePlayAdapter.this.morePlayEntity){
                        if (m.getIsSelectIndex() != -1){
                            ++num;
                        }
                    }
                    Log.i("tag","-------num"+num);
                    // Reads the index from the checkbox tag, which each bind updates to the
                    // holder's current data position.
                    MorePlayAdapter.this.morePlayEntity.get((int) holder.morePlayItemListCheckBoxViewId.getTag()).setIsSelectIndex(num);
                }else{
                    MorePlayAdapter.this.morePlayEntity.get((int) holder.morePlayItemListCheckBoxViewId.getTag()).setIsSelectIndex(-1);
                }
            }
        });
    }

    /**
     * Because the class is an inner class, it reads isMorePlayCameraList when constructed, so the
     * fields it fills match the layout inflated for the same mode.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private MorePlayEvmPlayerView evmPlayerView ;
        private CheckBox morePlayItemListCheckBoxViewId;
        private TextView morePlayItemListTextViewId;
        private CheckBox morePlayCheckVoiceViewId ;
        private TextView nameText;
        private View morePlayContextViewId ;
        private ImageView morePlayIconViewID;
        private ImageView morePlayHeadItemIconViewId;//headItemView

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == HEADER_RECYCLER_VIEW_ITEM) {
                morePlayHeadItemIconViewId = (ImageView) itemView.findViewById(R.id.morePlayHeadItemIconViewId);
                return;
            }
            if ( isMorePlayCameraList ){
                morePlayItemListCheckBoxViewId = (CheckBox) itemView.findViewById(R.id.morePlayItemListCheckBoxViewId);
                morePlayItemListTextViewId = (TextView) itemView.findViewById(R.id.morePlayItemListTextViewId);
            }else {
                nameText = (TextView) itemView.findViewById(R.id.STBNameTextViewId);
                evmPlayerView = (MorePlayEvmPlayerView) itemView.findViewById(R.id.morePlayEvmPlayerViewID);
                morePlayCheckVoiceViewId = (CheckBox) itemView.findViewById(R.id.morePlayCheckVoiceViewId);
                morePlayContextViewId = itemView.findViewById(R.id.morePlayContextViewId);
                morePlayIconViewID = (ImageView) itemView.findViewById(R.id.morePlayIconViewID);
            }

        }

    }


    /**
     * Each message carries a session id; handling it runs keepPlay, which sends the next message,
     * forming one loop per session.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            keepPlay( (String) msg.obj);
        }
    };

    /**
     * Sends the keep-alive on a background thread, then schedules itself again after KeepTimeout.
     * The loop for a session continues until stop() drops the handler's pending messages.
     */
    private void keepPlay(final String SessionId) {
        // A null session id sends nothing and schedules nothing, so no loop starts.
        if (SessionId == null )
            return;
        /*
         * 保活线程
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                CSMInteractive.getInstance().ipcKeepPlay(SessionId);
            }
        }).start();
        // Re-posting keeps the loop going: a session started at 0 s is kept alive at 0, 3 and 6 s,
        // and so on, until stop() removes pending messages.
        Message objMessage = new Message();
        // 传送SessionId
        objMessage.obj = SessionId;
        if (null != handler)
            handler.sendMessageDelayed(objMessage, KeepTimeout);
    }


    @Override
    public int getItemCount() {
        if (isMorePlayCameraList){
            // A null list still yields 1, so the header always shows.
            return (morePlayEntity == null ? 1 : 1 + morePlayEntity.size()  );
        }
        // In play mode this call also rebuilds and sorts morePlayEntitySelect as a side effect.
        return morePlayEntitySelectNum();
    }

    /**
     * For example, entities with indices [-1, 1, 0] give a selected list of the third then the
     * second entity and return 3. A null source returns 1 and leaves the previous selected list
     * untouched.
     */
    public int morePlayEntitySelectNum() {
        if (morePlayEntity == null){
            return 1;
        }
        morePlayEntitySelect = new ArrayList<>();
        for (int i = 0;i<morePlayEntity.size();i++){
            if (morePlayEntity.get(i).getIsSelectIndex() != -1 ){
                morePlayEntitySelect.add(morePlayEntity.get(i));
            }
        }
        sortData();
        return morePlayEntitySelect.size() + 1;
    }

    private void sortData() {
        if (morePlayEntitySelect == null )
            return;
        Collections.sort(morePlayEntitySelect, new Comparator<MorePlayEntity>() {
            @Override
            public int compare(MorePlayEntity o1, MorePlayEntity o2) {
                // Ascending by selection index, so cameras appear in the order they were selected.
                return o1.getIsSelectIndex() - o2.getIsSelectIndex();
            }
        });

    }

    public void startPlay(final int position) {
        MorePlayEvmPlayerView videoView = mapPlay.get(position);
        // Views bound for offline devices carry the "off" tag and never start a stream.
        if(videoView.getTag().equals("off")){
            return;
        }
        final String playUrl = morePlayEntitySelect.get(position).getPlayUrl();
        if (videoView.isPlaying() == true) {
            // The same URL already playing keeps its stream; a different URL stops the current one
            // before restarting.
            if (playUrl != null && playUrl.equals(mapPlayUrl.get(videoView))) {
                return;
            }
            videoView.stopPlay();
        }
        // The URL is recorded before starting, so the next bind of this view can compare against
        // it.
        mapPlayUrl.put(videoView, playUrl);
        videoView.reset();
        videoView.enableKeepVideoRatio(true);
        videoView.enableLowLatency(false);
        Log.i("litao", "live Video playUrl=" + playUrl);
        videoView.enableRecord(true);
        videoView.startPlay(playUrl);
        // Each fresh start begins a keep-alive loop for the entity's session id.
        keepPlay(morePlayEntitySelect.get(position).getSessionId());
        final String sessionId = morePlayEntitySelect.get(position).getSessionId();//保存sessionId
        Log.i("ipcStopPlay","play sessionId="+sessionId);
        videoView.setOutlineGoneBg();
        // Event 0 makes the voice checkbox clickable and records the session for stop(); any other
        // event removes it. The checkbox is looked up by the position captured when play started.
        videoView.setEvmEventListener(new EvmPlayerEventListener() {
            @Override
            public void eventListener(int i, String msg) {
                if (i == 0) {
                    CheckBox checkBox = mapVoiceCheckBox.get(position);
                    checkBox.setClickable(true);
                    SessionIdArr.add(sessionId);
                }else{
                    //播放失败则删除保存的sessionId
                    SessionIdArr.remove(sessionId);
                }

            }
        });
    }

    /**
     * Dropping the handler's pending messages ends every keep-alive loop, while sessions played
     * afterwards start their own. Sessions are stopped off the UI thread, and then each playing view
     * is stopped locally.
     */
    public void stop(){
        handler.removeCallbacksAndMessages(null);
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Every recorded session gets ipcStopPlay, then the list is emptied so a later
                // stop() does not resend them.
                for(int i=0;i<SessionIdArr.size();i++)
                    CSMInteractive.getInstance().ipcStopPlay(SessionIdArr.get(i));//停止
                SessionIdArr.clear();
            }
        }).start();
        // Local players are stopped on the calling thread right after the worker starts, without
        // waiting for the remote stops.
        Collection<MorePlayEvmPlayerView> values = mapPlay.values();
        for (MorePlayEvmPlayerView mv: values){
            if (mv.isPlaying())
                mv.stopPlay();
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter is the listener for these checkboxes, so filtering by id keeps other buttons
        // from toggling volume.
        if (buttonView.getId() == R.id.morePlayCheckVoiceViewId) {
            MorePlayEvmPlayerView stbEvmPlayerView = mapPlay.get(buttonView.getTag());
            if(stbEvmPlayerView != null){
                // Checked means muted: CloseVolume; unchecking calls OpenVolume.
                if(isChecked){
                    stbEvmPlayerView.CloseVolume();
                }else{
                    stbEvmPlayerView.OpenVolume();
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * num is the selected count plus one (or 1 with no data), and isCameraList is the mode at
     * click time.
     */
    public interface OnHeaderItemClickListener {
        void OnHeaderItemOnClick(int num, boolean isCameraList);

    }

    public void setOnHeaderItemClickListener(OnHeaderItemClickListener headerListener) {
        this.headerListener = headerListener;
    }

    /**
     * Separate types for the two modes keep RecyclerView from reusing a holder built for one mode
     * when binding rows of the other.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_RECYCLER_VIEW_ITEM;
        }
        return isMorePlayCameraList ? NORMAL_RECYCLER_VIEW_ITEM : PLAY_RECYCLER_VIEW_ITEM;
    }

}
