package com.zallevan.vcall.modules.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseFragment;

/**
 * Page 0 of the video meeting panel: the frame the local and remote video views are placed in by
 * AttendVideoPanelActivity.initVideo.
 */
public class AttendVideoFragment extends BaseFragment {

    private static final long serialVersionUID = 2760377519486602571L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.calls_fragment_attend_video, container, false);
        // The frame is handed over during onCreateView, so the host must be
        // AttendVideoPanelActivity. Any other host throws ClassCastException.
        ViewGroup videoFrame = (ViewGroup) rootView.findViewById(R.id.video_frame_rl);
        ((AttendVideoPanelActivity) getActivity()).initVideo(videoFrame);
        return rootView;
    }
}
