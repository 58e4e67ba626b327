/*
 * Shows a voice message conversation with one peer: it loads the history from the server, records
 * and uploads new clips, and plays clips back. onCreate reads the peer's id, name and icon from
 * the intent and builds the row list and a parallel list of play flags that the adapter draws.
 * Each server call runs on a worker through AsyncInvokeAdapter and returns on asyncInvokeHandler,
 * which dispatches by request type and chains the steps: a list load leads to marking the thread
 * read, and an upload leads to a send. One MediaPlayer is reused for every clip, reset before each
 * new source, and onPrepared starts it.
 */
package com.norrebex.cloudvideo.common.qqt;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.qqt.adapter.AudioListAdapter;
import com.norrebex.cloudvideo.common.qqt.manage.DeviceBaseInfo;
import com.norrebex.cloudvideo.common.qqt.manage.Tb_AudioRecorder;
import com.norrebex.cloudvideo.common.qqt.view.AudioRecorderButton;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialogD;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoMessagePlayResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetCSMMessageResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadMessageResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PathDealUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the list's click and long-click listener and as the player's prepared and
 * completion listener, so all of that state lives in these fields and is touched only on the main
 * thread.
 */
public class QqtAudioRecorderActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    // 标题布局
    private TextView tv_title;
    /**
     * 异步线程操作相关变量 start
     */
    private int asyncRequestSerial;
    /**
     * Upload replies are matched against this serial, not asyncRequestSerial, so an upload reply
     * is still handled after other requests have started. Only the newest upload is handled,
     * though.
     */
    private int asyncUploadSerial;
    private static final String ASYNC_INVOKE_TYPE_GET_MESSAGELIST = "getCallMessageList";

    private static final String ASYNC_INVOKE_TYPE_DEL = "del";
    private static final String ASYNC_INVOKE_TYPE_UPLOAD = "upload";
    private static final String ASYNC_INVOKE_TYPE_SEND = "send";
    private static final String ASYNC_INVOKE_TYPE_PLAY = "play";
    private static final String ASYNC_INVOKE_TYPE_MARK = "mark";//标记已读
    /**
     * Row index of the last tap, kept so that a later play reply and onCompletion can find the
     * row; it can go stale if rows are removed in between.
     */
    private int itemClickPos;
    /**
     * Row index chosen by the last long press; the delete reply removes this index from both row
     * lists.
     */
    private int itemDelPos;
    /**
     * 与服务器交互 end
     */

    private Context mContext;
    // 录音按钮
    private AudioRecorderButton btnRecord;
    private int ScrollPostion;
    //录音单位列表
    private ListView lvAudioRecorderList;
    //录音列表适配器
    private AudioListAdapter audioListAdapter;
    //录音列表信息集合
    private List<Tb_AudioRecorder> tbAudioRecorderList;
    //录音列表信息
    private Tb_AudioRecorder tb_audioRecorder;
    //录音列表是否播放标志集合
    private List<Boolean> booleanList;
    //列表基础适配器
    private com.norrebex.cloudvideo.common.qqt.adapter.BaseAdapter baseAdapter;
    /**
     * Compared against the STB GUID in several requests to decide which local identity is sent as
     * the caller.
     */
    private String toUserId;
    private String toUserName;
    private String toUserIcon;
    private MediaPlayer mMediaPlayer;
    private ViewGroup line_main;
    /**
     * Length of the latest recording, read later by the send request, so a second recording
     * finished before the first send runs replaces the value the send uses.
     */
    private int timeInSecond;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Holds the bytes of every recording made on this screen, in order; only the last element is
     * uploaded each time.
     */
    List<byte[]> recordingBytesList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qqt_audiorecord);
        // 版本判断。当手机系统大于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取

            showConfirmAppPermissions();

        }
        // Stores the window size for later layout use, before any view is bound.
        DeviceBaseInfo.getActivityWidthAndHeight(getWindowManager());//位置属性

        // recordingBytesList must exist before listeners are set, since recording completion appends to it.
        recordingBytesList = new ArrayList<byte[]>();
        // Order matters here: the intent extras and the row lists must exist before bindViews sets
        // the title and viewsDataInit hands the lists to the adapter. The adapter must exist
        // before getCallMessageList's reply calls notifyDataSetChanged.
        baseDataInit();
        bindViews();
        viewsAddListener();
        viewsDataInit();
        getCallMessageList();
    }

    /**
     * Missing extras give null fields; toUserId is later compared with equals.
     */
    private void baseDataInit() {
        toUserId = getIntent().getStringExtra("toUserId");
        toUserName = getIntent().getStringExtra("toUserName");
        toUserIcon = getIntent().getStringExtra("toUserIcon");

        mContext = this;
        tbAudioRecorderList = new ArrayList<>();
        booleanList = new ArrayList<>();
        mMediaPlayer = new MediaPlayer();
        // Chooses the music stream before any data source is set.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    //组件初始化
    private void bindViews() {
        line_main = (ViewGroup) findViewById(R.id.line_main);
        btnRecord = ((AudioRecorderButton) findViewById(R.id.Main_btnRecord));
        lvAudioRecorderList = ((ListView) findViewById(R.id.Main_lvAudioRecorderList));

        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title is the peer's name taken from the intent.
        tv_title.setText(toUserName);

        // The add button only shows a toast; no request is sent.
        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildUtils.setToast(QqtAudioRecorderActivity.this, "举报成功,请等待后台审核.");
            }
        });
    }

    //组件监听事件
    private void viewsAddListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //长按录音监听
        btnRecord.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(int seconds, String filePath) {
                //录音结束（停止录音）
                timeInSecond = seconds;
                // A local row is built from the file path and length. It is marked not unread and
                // has a false play flag, so the two lists stay the same size.
                tb_audioRecorder = new Tb_AudioRecorder(filePath, seconds);
                tb_audioRecorder.setUnread(false);
                tbAudioRecorderList.add(tb_audioRecorder);
                booleanList.add(false);
                // The row appears at once, before upload; a failed upload or send leaves it in the
                // list.
                audioListAdapter.notifyDataSetChanged();
                try {
                    PathDealUtil pathDealUtil = PathDealUtil.getInstance();
                    // Any read failure is caught below, so that recording is shown but never
                    // uploaded.
                    byte[] recordingBytes = pathDealUtil.readStream(filePath);
                    recordingBytesList.add(recordingBytes);
                    // Upload sends the last element of recordingBytesList, the recording just appended.
                    uploadRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        lvAudioRecorderList.setOnItemClickListener(this);
        lvAudioRecorderList.setOnItemLongClickListener(this);
        // Local sources are prepared synchronously and server sources asynchronously; onPrepared
        // starts playback for both.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    //标记已读
    private void getMarkThread() {
        // Overwrites asyncRequestSerial, so any list, send, play or delete reply still pending is
        // dropped when it arrives.
        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig appConfig = AppConfig.getInstance(QqtAudioRecorderActivity.this);
                // The two boolean flags are passed through unchanged to the server call.
                return CSMInteractive.getInstance().markThread(toUserId, appConfig.getUserIDOrSTBID(), true, false);
            }
        }, ASYNC_INVOKE_TYPE_MARK, asyncInvokeHandler);
    }

    //删除单个电话留言单位(标记消息为删除状态)
    private void getDelThread(final String msgId) {
        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig appConfig = AppConfig.getInstance(QqtAudioRecorderActivity.this);
                // The final 0 is the state this call passes to markMessage for the message id
                // chosen by the long press.
                return CSMInteractive.getInstance().markMessage(appConfig.getUserIDOrSTBID(), msgId, 0);
            }
        }, ASYNC_INVOKE_TYPE_DEL, asyncInvokeHandler);
    }

    //获取电话留言单位列表(获取与某人通话的消息详情(按时间倒序排列))
    private void getCallMessageList() {
        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig appConfig = AppConfig.getInstance(QqtAudioRecorderActivity.this);
                BaseResult baseResult;
                // When the peer is the STB itself, the user GUID is sent as the caller; for any
                // other peer the user-or-STB id is used. The 30 and 1 are passed as they are.
                if (toUserId.equals(appConfig.getStbGUID())) {
                    baseResult = CSMInteractive.getInstance().getCallMessageList(appConfig.getUserGUID(), toUserId, 30, 1);
                } else {
                    baseResult = CSMInteractive.getInstance().getCallMessageList(appConfig.getUserIDOrSTBID(), toUserId, 30, 1);
                }
                return baseResult;
            }
        }, ASYNC_INVOKE_TYPE_GET_MESSAGELIST, asyncInvokeHandler);
    }

    //发送消单接口 send
    private void sendMessageSession(final String sessionid) {
        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig appConfig = AppConfig.getInstance(QqtAudioRecorderActivity.this);
                BaseResult baseResult;
                if (toUserId.equals(appConfig.getStbGUID())) {
                    // Uses the same caller choice as the list request. It sends the session id
                    // from the upload reply together with the length stored in timeInSecond.
                    baseResult = CSMInteractive.getInstance().getVideoMessageSend(sessionid, appConfig.getUserGUID(), toUserId, timeInSecond);
                } else {
                    baseResult = CSMInteractive.getInstance().getVideoMessageSend(sessionid, appConfig.getUserIDOrSTBID(), toUserId, timeInSecond);
                }
                return baseResult;
            }
        }, ASYNC_INVOKE_TYPE_SEND, asyncInvokeHandler);
    }

    /**
     * 上传录音文件 upload
     */
    private void uploadRecording() {
        // The last recording is taken here, before the block runs on the worker thread.
        if (recordingBytesList != null) {
            // Called right after an append in onFinish, so the size is at least 1 here and the
            // index below is valid.
            Log.i("uploadTag", "List<byte[]> finalImageData size=" + recordingBytesList.size());
            final byte[] lastData = recordingBytesList.get(recordingBytesList.size() - 1);
            asyncUploadSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    AppConfig appConfig = AppConfig.getInstance(QqtAudioRecorderActivity.this);
                    // Uploads the captured bytes under the caller id with the fixed "111"
                    // argument; the reply carries the session id used by the send.
                    return CSMInteractive.getInstance().UploadMessageFile(appConfig.getUserIDOrSTBID(), "111", lastData);
                }
            }, ASYNC_INVOKE_TYPE_UPLOAD, asyncInvokeHandler);
        }
    }

    //获取视频播放地址接口
    private void videoMessagePlay(final String msgId) {
        asyncRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                AppConfig appConfig = AppConfig.getInstance(QqtAudioRecorderActivity.this);
                BaseResult baseResult;
                // The caller identity differs from the other requests: for the STB peer the user
                // GUID is used, and otherwise the STB GUID.
                if (toUserId.equals(appConfig.getStbGUID())) {
                    baseResult = CSMInteractive.getInstance().videoMessagePlay(appConfig.getUserGUID(), msgId);
                } else {
                    baseResult = CSMInteractive.getInstance().videoMessagePlay(appConfig.getStbGUID(), msgId);
                }
                return baseResult;
            }
        }, ASYNC_INVOKE_TYPE_PLAY, asyncInvokeHandler);
    }

    //异步发送线程handler
    private Handler asyncInvokeHandler = new Handler() {
        // Handler() with no looper binds to the thread that creates the activity (the main
        // thread), so every branch can touch views and the lists directly.
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each reply bundle carries its request type, the serial returned by invoke, and the
            // parsed result.
            Bundle data = msg.getData();
            String invokeType = data.getString("invokeType");
            int serial = data.getInt("serial");
            BaseResult result = data.getParcelable("result");
            // Switching on a null string throws, so each reply is expected to carry its type.
            switch (invokeType) {
                // All request kinds except upload store their serial in the single asyncRequestSerial
                // field, so such a reply is handled only if no other request was started after it;
                // a later call of any kind makes an earlier reply fall through silently. Upload
                // keeps its own serial.
                case ASYNC_INVOKE_TYPE_GET_MESSAGELIST://获取电话留言单位列表(获取与某人通话的消息详情(按时间倒序排列))
                    if (serial == asyncRequestSerial) {
                        if (result instanceof GetCSMMessageResult) {
                            GetCSMMessageResult getCSMMessageResult = (GetCSMMessageResult) result;
                            if (getCSMMessageResult != null) {
                                // A nonzero result code counts as failure in every branch; zero is
                                // success.
                                if (getCSMMessageResult.getResult() != 0) {
                                    Toast.makeText(QqtAudioRecorderActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Server rows are appended after any rows already present,
                                    // each with a false play flag.
                                    for (int i = 0; i < getCSMMessageResult.getCsmMessageEntityList().size(); i++) {
                                        tb_audioRecorder = new Tb_AudioRecorder(
                                                getCSMMessageResult.getCsmMessageEntityList().get(i).getSessionId(),
                                                getCSMMessageResult.getCsmMessageEntityList().get(i).getTimeInSecond(),
                                                getCSMMessageResult.getCsmMessageEntityList().get(i).getFromUserId(),
                                                getCSMMessageResult.getCsmMessageEntityList().get(i).getToUserId(),
                                                getCSMMessageResult.getCsmMessageEntityList().get(i).isUnread(),
                                                getCSMMessageResult.getCsmMessageEntityList().get(i).getMessageId()
                                        );
                                        tbAudioRecorderList.add(tb_audioRecorder);
                                        booleanList.add(false);
                                    }
                                    // Reverses the whole row list, including rows already there.
                                    // For example, rows A, B and C received in that order become
                                    // C, B, A. The play flag list is not reversed; its flags are
                                    // all false at this point unless a clip was played before the
                                    // reply.
                                    Collections.reverse(tbAudioRecorderList);
                                    audioListAdapter.notifyDataSetChanged();
                                    // Scrolls to the final row; with three rows, getCount() - 1 =
                                    // 2. With no rows this passes -1.
                                    lvAudioRecorderList.setSelection(audioListAdapter.getCount() - 1);
                                    // Marking the thread read happens only after a successful list
                                    // load, and it replaces asyncRequestSerial, so a list reply is
                                    // never followed by a second list handling.
                                    getMarkThread();
                                }
                            } else {
                                Toast.makeText(QqtAudioRecorderActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_UPLOAD://上传录音文件
                    // Only a reply to the most recent upload passes; replies to earlier uploads
                    // are ignored.
                    if (serial == asyncUploadSerial) {
                        if (result instanceof UploadMessageResult) {
                            UploadMessageResult uploadMessageResult = (UploadMessageResult) result;
                            if (uploadMessageResult != null) {
                                if (uploadMessageResult.getResult() != 0) {
                                    Toast.makeText(QqtAudioRecorderActivity.this, "文件发送失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A successful upload leads straight to the send step with the
                                    // returned session id.
                                    sendMessageSession(uploadMessageResult.getSessionId());
                                }
                            } else {
                                Toast.makeText(QqtAudioRecorderActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_SEND://发送消单接口
                    if (serial == asyncRequestSerial) {
                        // Send, delete and mark all accept any BaseResult, because their calls
                        // return no subtype.
                        if (result instanceof BaseResult) {
                            BaseResult baseResult = result;
                            if (baseResult != null) {
                                if (baseResult.getResult() != 0) {
                                    Toast.makeText(QqtAudioRecorderActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    //发送留言申请"刷新留言列表"接口
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_MESSAGELIST).setData(0));
                                    // On success an EventBus message asks other screens to refresh
                                    // the message list, then a toast confirms the send.
                                    Toast.makeText(QqtAudioRecorderActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(QqtAudioRecorderActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_PLAY://获取视频播放地址
                    if (serial == asyncRequestSerial) {
                        if (result instanceof CSMVideoMessagePlayResult) {
                            CSMVideoMessagePlayResult videoMessagePlayResult = (CSMVideoMessagePlayResult) result;
                            if (videoMessagePlayResult != null) {
                                if (videoMessagePlayResult.getResult() != 0) {
                                    Toast.makeText(QqtAudioRecorderActivity.this, "播放失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Only one row is flagged as playing: every flag is cleared,
                                    // then the tapped row is set.
                                    for (int i = 0; i < booleanList.size(); i++) {
                                        booleanList.set(i, false);
                                    }
                                    // Uses the position saved at tap time; if rows were removed
                                    // before the reply arrived, this index may point at a
                                    // different row or past the end.
                                    booleanList.set(itemClickPos, true);
                                    audioListAdapter.notifyDataSetChanged();
                                    // reset returns the reused player to idle, which setDataSource
                                    // requires, stopping any clip already playing.
                                    mMediaPlayer.reset();
                                    try {
                                        mMediaPlayer.setDataSource(videoMessagePlayResult.getFullURL());
                                        // prepareAsync does not block the main thread; onPrepared
                                        // then starts playback.
                                        mMediaPlayer.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(QqtAudioRecorderActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_DEL://删除单个语音
                    // The row is removed only after the server confirms; a nonzero result leaves
                    // it in place without a message.
                    if (serial == asyncRequestSerial) {
                        if (result instanceof BaseResult) {
                            BaseResult baseResult = result;

                            if (baseResult != null) {
                                if (baseResult.getResult() != 0) {

                                } else {
                                    // Removes the same index from both lists to keep them the same
                                    // size.
                                    tbAudioRecorderList.remove(itemDelPos);
                                    booleanList.remove(itemDelPos);
                                    audioListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(QqtAudioRecorderActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_MARK://标记单位已读
                    // Marking follows a list load, so a success here posts the same refresh
                    // message the send does.
                    if (serial == asyncRequestSerial) {
                        if (result instanceof BaseResult) {
                            BaseResult baseResult = result;
                            if (baseResult != null) {
                                if (baseResult.getResult() != 0) {

                                } else {
                                    //标记已读（发送留言申请"刷新留言列表"接口）
                                    EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.REFRESE_QQT_MESSAGELIST).setData(0));
                                }
                            } else {
                                Toast.makeText(QqtAudioRecorderActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Passes the message on to the base Handler after the dispatch.
            super.handleMessage(msg);
        }
    };

    /**
     * 组件数据初始化
     */
    private void viewsDataInit() {
        // The adapter gets the same list objects, not copies, so later add, remove and reverse
        // calls show after notifyDataSetChanged.
        audioListAdapter = new AudioListAdapter(mContext, tbAudioRecorderList, booleanList, toUserIcon);
        lvAudioRecorderList.setAdapter(audioListAdapter);
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    public void showConfirmAppPermissions() {
        // 检查该权限是否已经获取
        int i = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
        if (i != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去请求
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            }, 1);
        }
    }


    /**
     * Required by the View.OnClickListener interface the class implements; each button here sets
     * its own listener.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player when the screen goes away.
        mMediaPlayer.stop();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Saved before either branch so that onCompletion, and the play reply for server rows, can
        // find the row.
        itemClickPos = position;
        // A row with a message id is fetched from the server: the play URL comes back in the PLAY
        // reply and is played there. Rows without one are played from their local file at once.
        if (tbAudioRecorderList.get(position).getMessageId() != null) {
            videoMessagePlay(tbAudioRecorderList.get(position).getMessageId());
        } else {
            // Same single-flag update as the server path, but done before playback starts.
            for (int i = 0; i < booleanList.size(); i++) {
                booleanList.set(i, false);
            }
            booleanList.set(position, true);
            audioListAdapter.notifyDataSetChanged();
            mMediaPlayer.reset();
            try {
                File file = new File(tbAudioRecorderList.get(position).getAudioFilePath());
                FileInputStream inputStream = new FileInputStream(file);
                // Plays from the file descriptor of an open stream rather than from the path.
                mMediaPlayer.setDataSource(inputStream.getFD());
                // Blocks until the local file is ready; the prepared listener still fires and
                // starts playback.
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.e("播放完成", "成功");
        // Completion clears every play flag. The played row is then set to unread false, the same
        // value new recordings get.
        for (int i = 0; i < booleanList.size(); i++) {
            booleanList.set(i, false);
        }
        // itemClickPos is checked against the current size.
        if (itemClickPos < tbAudioRecorderList.size()) {
            // Clearing unread after playback changes how the adapter draws the row.
            tbAudioRecorderList.get(itemClickPos).setUnread(false);
            audioListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        Log.e("准备完成", "成功");
        // Prepared fires for both the sync and async paths, so playback starts here in both cases.
        mMediaPlayer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly; false is returned for every key, back included, so
        // the key is not reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is saved now because the dialog confirms later; the delete reply removes
        // this index.
        itemDelPos = position;
        // Passes the row's message id, which may be null for a clip recorded on this screen.
        showDeleteMessageDialog(tbAudioRecorderList.get(position).getMessageId());
        return true;
    }

    private void showDeleteMessageDialog(final String msgId) {
        // The first listener does nothing when clicked; the second starts the server delete.
        ConfirmDialogD dialogD = new ConfirmDialogD(QqtAudioRecorderActivity.this, "确认删除该条语音留言?",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row stays in the list until the DEL reply reports success.
                        getDelThread(msgId);
                    }
                }
        );
        // Shows the dialog; nothing changes until the confirm button is pressed.
        dialogD.show();
    }
}
