/*
 * A plain holder for one row's two image views, a text view and a check box. It has
 * package-private fields and no logic.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView img;
    ImageView img_huikan;
    TextView tv;
    CheckBox cb;
}
