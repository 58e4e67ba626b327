/*
 * Holds the views of one camera list row, including a playback icon and layout and a progress
 * spinner, for reuse between getView calls.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.util.EvmProgress;

class ViewHolder{
	RelativeLayout relCameraSetting;
	ImageView img;
	CheckBox cb;
	TextView tv;
	ImageView img_tem;
	//回看图标
	ImageView img_huikan;
	//回看布局
	RelativeLayout rel_huikan;
	//旋转
	EvmProgress imgProgress;
}
