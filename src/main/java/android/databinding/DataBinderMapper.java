/*
 * Maps layout resource ids and root-view tags to the three generated binding classes for the data
 * binding runtime. getLayoutId turns the tag on a bound layout's root view into its layout id, and
 * getDataBinder builds the matching binding for that id and view. Ids and tags it does not know
 * give null or 0.
 */
package android.databinding;

import android.view.View;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.databinding.ActivityMyCameraBindingImpl;
import com.norrebex.cloudvideo.common.databinding.ActivityQqtCameraResultBindingImpl;
import com.norrebex.cloudvideo.common.databinding.DialogFeedCommentLayoutBindingImpl;

/**
 * The app's layout-to-binding map that the data binding runtime looks up, as the data binding compiler makes it.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    /**
     * Any layout id other than the three listed gives null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_my_camera:
                return new ActivityMyCameraBindingImpl(bindingComponent, view);
            case R.layout.activity_qqt_camera_result:
                return new ActivityQqtCameraResultBindingImpl(bindingComponent, view);
            case R.layout.dialog_feed_comment_layout:
                return new DialogFeedCommentLayoutBindingImpl(bindingComponent, view);
        }
        return null;
    }

    /**
     * This multi-root form always returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags end in "_0" for a layout's root view; a null or unknown tag gives 0.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_my_camera_0":
                return R.layout.activity_my_camera;
            case "layout/activity_qqt_camera_result_0":
                return R.layout.activity_qqt_camera_result;
            case "layout/dialog_feed_comment_layout_0":
                return R.layout.dialog_feed_comment_layout;
        }
        return 0;
    }

    /**
     * Only id 0 has a name, "_all"; every other id gives null.
     */
    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
