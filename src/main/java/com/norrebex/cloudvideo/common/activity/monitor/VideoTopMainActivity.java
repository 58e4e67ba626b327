/*
 * Hosts VideoTopMainFragment in a plain container layout below a spacer as tall as the status bar.
 * It registers itself with AppManager, and on every start it switches audio to normal mode with
 * the speakerphone on.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.util.AppManager;

public class VideoTopMainActivity extends BaseFragmentActivity {
	private VideoTopMainFragment videoTopMainFragment;
	private FragmentTransaction transaction;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_fragment);
		// Sizes the spacer view to the status bar height, so the content starts below the status
		// bar.
		findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
		AppManager.getAppManager().addActivity(this);
		videoTopMainFragment = new VideoTopMainFragment();
		// The fragment is added to fragment_container and committed once, in onCreate.
		transaction = getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, videoTopMainFragment);
		transaction.commit();

	}


	@Override
	protected void onStart() {
		super.onStart();
		// This runs in onStart rather than onCreate, so the audio mode is set again each time the
		// screen returns to view.
		setAudioManagerMode(AudioManager.MODE_NORMAL, true);
	}

	private void setAudioManagerMode(int mode, boolean speacker) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setMode(mode);
		audioManager.setSpeakerphoneOn(speacker);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(transaction!=null){
			transaction.remove(videoTopMainFragment);
		}
	}

}
