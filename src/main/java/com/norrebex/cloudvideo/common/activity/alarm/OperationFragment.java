/*
 * Fills a ListView with processed alarms and swaps in a no-data panel when there are none.
 * initData starts an asynchronous request tagged with ASYNC_INVOKE_TYPE_OPERATION_ALARM, and the
 * reply arrives on asyncInvokeHandler. The handler copies the returned rows into getHistory and
 * sets a new OperationAdapter. isCreated makes sure no request starts before the views that the
 * reply updates exist.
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
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;

import java.util.ArrayList;
import java.util.List;

/**
 * Processed-alarm tab. It shows the cached OperationBean.handledAlarmsCache when first built, then
 * refetches status "1" from the server each time it becomes visible.
 */
public class OperationFragment extends Fragment {

    /**
     * This flag is set in onCreateView. setUserVisibleHint can arrive before the view exists, and
     * the flag makes it skip the fetch in that case.
     */
    protected boolean isCreated = false;
    private View view;
    /**
     * This is set in onAttach, which runs before onCreateView, so initView can already pass it to
     * the adapter.
     */
    private Activity mActivity;
    private ListView list_operation;//已处理的报警列表

    /**
     * This tag is passed to AsyncInvokeAdapter and matched in asyncInvokeHandler's switch to route
     * the reply to its case.
     */
    private static final String ASYNC_INVOKE_TYPE_OPERATION_ALARM = "operation";//获取已处理好的报警信息
    private int alarmListSerial;
    private OperationAdapter operationAdapter;
    private RelativeLayout noDataShowView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try{
            view = inflater.inflate( R.layout.fragment_videomain, container, false);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        isCreated = true;
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    private void initData() {
        alarmListSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return ENAVInteractive.getInstance().getAlarmDetail("1");
            }
        }, ASYNC_INVOKE_TYPE_OPERATION_ALARM, asyncInvokeHandler);
    }

    /**
     * This is the backing list for adapters built from fetched rows. It is cleared and refilled
     * only when a reply carries at least one row.
     */
    List<OperationBean> getHistory=new ArrayList<OperationBean>();
    /**
     * Reads invokeType, serial and result from the message bundle. Only an OperationResultBean
     * with result code 0 changes the screen, and any other reply leaves the list and panels as
     * they are.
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
                case ASYNC_INVOKE_TYPE_OPERATION_ALARM:
                    if(baseResult instanceof OperationResultBean)
                    {

                        if(baseResult.getResult() == 0)
                        {
                            OperationResultBean operationBean = (OperationResultBean) baseResult;
                            // With rows, each one is copied into a new OperationBean that carries
                            // only type, area and response time. With no rows, the no-data panel
                            // replaces the list while getHistory keeps its previous contents.
                            if (operationBean.getRows().size()>0){

                                    getHistory.clear();
                                    for (int i=0;i<operationBean.getRows().size();i++){
                                        OperationBean bean=new OperationBean();
                                        bean.setTypeName(operationBean.getRows().get(i).getTypeName());
                                        bean.setAreaName(operationBean.getRows().get(i).getAreaName());
                                        // The response time is stored in responseTime, which the adapter
                                        // shows as the handling time.
                                        bean.setResponseTime(operationBean.getRows().get(i).getResponseTime());
                                        getHistory.add(bean);
                                    }
                                    noDataShowView.setVisibility(View.GONE);
                                    list_operation.setVisibility(View.VISIBLE);
                                    // A new adapter is set on each successful reply, and every one
                                    // of them wraps the same getHistory list.
                                    operationAdapter = new OperationAdapter(getHistory, mActivity);
                                    list_operation.setAdapter(operationAdapter);

                            }else {
                                noDataShowView.setVisibility(View.VISIBLE);
                                list_operation.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * The first adapter wraps the static cache list itself, so the tab shows whatever that list
     * holds until a fetch reply replaces the adapter.
     */
    protected void initView(View view) {

        list_operation=(ListView) view.findViewById(R.id.video_call_history_records);
        noDataShowView = (RelativeLayout)view.findViewById(R.id.rl_no);
        // Tapping a row does nothing on this tab.
        list_operation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

        });
        if(OperationBean.handledAlarmsCache.size()>0){
            noDataShowView.setVisibility(View.GONE);
            list_operation.setVisibility(View.VISIBLE);
            operationAdapter = new OperationAdapter(OperationBean.handledAlarmsCache, mActivity);
            list_operation.setAdapter(operationAdapter);
        }else {
            noDataShowView.setVisibility(View.VISIBLE);
            list_operation.setVisibility(View.GONE);
        }

    }


    /**
     * Only a true hint that arrives after creation triggers initData, so every return to this tab
     * sends a new request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }
        if(isVisibleToUser){

            initData();
        }
    }
}
