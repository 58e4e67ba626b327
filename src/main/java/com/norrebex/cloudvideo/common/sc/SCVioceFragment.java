/*
 * Shows a web page inside a fragment. onCreateView inflates the layout, hands the host activity
 * and a JavaScript bridge named "cloudVideo" to the web view, and starts a thread. That thread
 * only posts a message to the handler, which picks a hash route and a title from the configured
 * package name and loads the page. Registration on EventBus lets H5_UPDATE_PAGE messages reload
 * the page on the main thread, and onDestroy removes it. Every method that touches eWebView needs
 * onCreateView to have run first.
 */
package com.norrebex.cloudvideo.common.sc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseWebViewFragment;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.util.ELog;
import com.norrebex.util.EWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SCVioceFragment extends BaseWebViewFragment {
	public EWebView eWebView;
	private View view;
	protected boolean isVisible;
	// 二维码
	public final int SCANNIN_GREQUEST_CODE = 61441;
	private static final int FILECHOOSER_RESULTCODE = 1;
	private Uri imageUri;
	private Activity mActivity;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be an Activity; any other Context throws
		// ClassCastException here.
		this.mActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.sc_fragment_webview, container, false);
		eWebView = (EWebView) view.findViewById(R.id.eWebView);
		eWebView.setActivity(mActivity);

		CloudVideoJavascriptInterface cloudVideoJavascript = new CloudVideoJavascriptInterface(mActivity);
		// Page scripts reach the bridge object through the global name "cloudVideo"; renaming it
		// breaks every page call that uses it.
		eWebView.addJavascriptInterface(cloudVideoJavascript, "cloudVideo");

		// The page is not loaded here directly: the thread posts to the handler, so loadPage and
		// initWebView run on the handler's thread after this method has returned the view.
		new Thread(new MyThread()).start();

		// Registered here and unregistered in onDestroy. onCreateView can run again before
		// destroy, so registration is skipped while still registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return view;
	}

	// 通过 handler 在主线程加载页面
	public class MyThread implements Runnable {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			// The handler casts obj to int, so obj must be an Integer; any other type throws
			// ClassCastException there.
			msg.obj = 0;
			handler.sendMessage(msg);
		}
	}

	/**
	 * With no Looper given, this Handler binds to the looper of the thread that constructs the
	 * fragment, since it is created in a field initializer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int i = (int) msg.obj;

			if ("com.norrebex.cloudvideo.daicun".equals(MainApp.mPackageNanme)
					|| "com.norrebex.cloudvideo.dayi".equals(MainApp.mPackageNanme)) {
				eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#share", "乡音");

			} else if ("com.norrebex.cloudvideo.yibin".equals(MainApp.mPackageNanme)) {
				eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/short-video", "分享");

			} else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.scpro")) {
				eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/share;name=" + "我要上电视", "分享");
			} else if ("com.norrebex.cloudvideo.linyi".equals(MainApp.mPackageNanme)) {
				eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/manager-center", "我的管理");

			} else {
				// Either the fixed address setting or the named package chooses the jialing route;
				// any other package gets the plain short-video route.
				if (MainApp.mDEFAULT_PNS_ADDRESS.equals("203.0.113.6:19003")
						|| MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xingcun.jialing")) {
					eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/jialing/short-video", "互动");
				} else {
					eWebView.loadPage(MainApp.mDEFAULT_H5URL_ADDRESS + "#/short-video", "乡音");
				}
			}
			// The web view is set up after loadPage has been called, and with the tag "Main".
			initWebView(eWebView, "Main");
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onBackKey() {
		eWebView.onBackKey();
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		ELog.i("test", "hide " + hidden);
		if (hidden) {
			// Hide and show follow the fragment's hidden state, which changes when fragment
			// transactions hide or show it.
			eWebView.hidePage();
		} else {
			eWebView.showPage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void update() {
		eWebView.updatePage();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
		// The bus delivers every Message; only the H5_UPDATE_PAGE id acts, and every other id is
		// ignored.
		if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.H5_UPDATE_PAGE) {
			Log.i("H5_UPDATE_PAGE:", "H5_UPDATE_PAGE");
			eWebView.updatePage();
		}
	}
}
