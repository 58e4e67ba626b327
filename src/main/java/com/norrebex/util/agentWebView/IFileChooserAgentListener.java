/*
 * Callbacks for an AgentWebUtil file chooser: starting returns a request code, while finishing and
 * the activity-result hook return booleans.
 */
package com.norrebex.util.agentWebView;

import android.content.Intent;

import com.norrebex.cloudvideo.common.activity.utils.AgentWebUtil;

public interface IFileChooserAgentListener {
    int onStartChooseFile(AgentWebUtil view);
    boolean onFinishChooseFile(int requestCode, AgentWebUtil view);
    boolean onFileChooseAgentActivityResult(int requestCode,int resultCode, Intent data);
}
