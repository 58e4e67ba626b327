/*
 * Shows unprocessed alarms and lets a tap mark one as processed. onCreateView binds the views and
 * requests status "0" alarms straight away. The reply on asyncInvokeHandler either rebuilds
 * getHistory and the adapter or shows the no-data panel. A tap sends a process request for the
 * row's id and files the row in pendingProcess under that request's serial. On a successful reply
 * the handler takes the row back by serial, drops it from getHistory and refreshes the list.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.alarm.bean.OperationResultBean;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.util.BuildUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnOperationFragment extends Fragment {
    private View view;
    private Activity mActivity;
    private ListView list_history;//未处理的报警列表

    private UnOperationAdapter unOperationAdapter;

    /**
     * Both tags name their requests for AsyncInvokeAdapter and route each reply to its own case in
     * the handler's switch.
     */
    private static final String ASYNC_INVOKE_TYPE_UNOPERATION_ALARM = "unoperation";//获取未处理好的报警信息
    private static final String ASYNC_INVOKE_TYPE_PROCESS_ALARM = "proess";//处理报警信息
    /**
     * Holds the serial of the latest request of either kind, and the tap listener reads it right
     * after initProcess to key pendingProcess.
     */
    private int alarmRequestSerial;
    private RelativeLayout noDataShowView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try{
            view = inflater.inflate( R.layout.fragment_videomain, container, false);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        // initView runs before initData so the list and panel exist before any reply touches them.
        // This fetch runs once per view creation, not on each visibility change.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * This list is cleared before each fetch's rows are added, so a second fetch does not duplicate rows.
     */
    List<OperationBean> getHistory=new ArrayList<OperationBean>();
    private void initData() {
        alarmRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return ENAVInteractive.getInstance().getAlarmDetail("0");
            }
        }, ASYNC_INVOKE_TYPE_UNOPERATION_ALARM, asyncInvokeHandler);
    }

    /**
     * id is the alarm id that the fetch reply stored in the row's bean.
     */
    private void initProcess(String id) {
        alarmRequestSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return ENAVInteractive.getInstance().processAlarm(id);
            }
        }, ASYNC_INVOKE_TYPE_PROCESS_ALARM, asyncInvokeHandler);
    }

    /**
     * Reads invokeType, serial and result from the message bundle. A reply of an unexpected type
     * or with a non-zero result code changes nothing.
     */
    private Handler asyncInvokeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int serial = bundle.getInt("serial");
            BaseResult baseResult = bundle.getParcelable("result");
            switch (invokeType)
            {
                case ASYNC_INVOKE_TYPE_UNOPERATION_ALARM:
                    if(baseResult instanceof OperationResultBean)
                    {

                        if(baseResult.getResult() == 0)
                        {

                            OperationResultBean operationBean = (OperationResultBean) baseResult;
                            // The list is cleared before the row check, so an empty reply also
                            // empties getHistory before the no-data panel appears.
                            getHistory.clear();
                            if (operationBean.getRows().size()>0){

                                for (int i=0;i<operationBean.getRows().size();i++){
                                    OperationBean bean=new OperationBean();
                                    bean.setTypeName(operationBean.getRows().get(i).getTypeName());
                                    bean.setAreaName(operationBean.getRows().get(i).getAreaName());
                                    // The id is kept as text so a later tap can pass it straight
                                    // to processAlarm.
                                    bean.setId(String.valueOf(operationBean.getRows().get(i).getId()));
                                    getHistory.add(bean);
                                }
                                noDataShowView.setVisibility(View.GONE);
                                list_history.setVisibility(View.VISIBLE);
                                // Each successful fetch sets a new adapter over the same
                                // getHistory list.
                                unOperationAdapter = new UnOperationAdapter(getHistory, mActivity);
                                list_history.setAdapter(unOperationAdapter);

                            }else {
                                noDataShowView.setVisibility(View.VISIBLE);
                                list_history.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_PROCESS_ALARM:
                    if(baseResult instanceof UnBindDMSAccountResult)
                    {
                        // On a non-zero result the row stays in the list and its entry stays in
                        // pendingProcess.
                        if(baseResult.getResult() == 0)
                        {
                            // Removes the row saved under this request's serial when it was tapped.
                            OperationBean processed = pendingProcess.remove(serial);
                            if (processed != null) {
                                // Removal is by object, so it finds the row only if getHistory
                                // still holds the tapped bean. If a refetch has rebuilt the list
                                // since the tap, that bean may be gone and no row is removed.
                                getHistory.remove(processed);
                            }
                            unOperationAdapter.notifyDataSetChanged();
                            BuildUtils.setToast(mActivity,"报警已成功处理.");
                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };
    /**
     * Written on tap; the process reply finds its row through pendingProcess instead.
     */
    private int pos;//记录处理的item位置
    /**
     * Maps each process request's serial to the bean tapped for it, so each reply removes its own
     * row even while several taps are pending.
     */
    private final Map<Integer, OperationBean> pendingProcess = new HashMap<Integer, OperationBean>();
    protected void initView(View view) {

        list_history=(ListView) view.findViewById(R.id.video_call_history_records);
        noDataShowView = (RelativeLayout)view.findViewById(R.id.rl_no);
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped bean is saved under the request serial, so the reply handler knows
                // which row to drop.
                pos=position;
                // position can index getHistory directly because the adapter is built on that same
                // list.
                OperationBean tapped = getHistory.get(position);
                initProcess(tapped.getId());
                pendingProcess.put(alarmRequestSerial, tapped);
            }

        });


    }


}
