/*
 * Displays the fragment_circle_friends layout as a fragment with no data loading, click handling
 * or state of its own. onCreateView only inflates it, without attaching it to the container.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.common.R;

public class CircleFriendsFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_friends, container, false);
        return  view;
    }
}
