/*
 * Inflates the voice meeting page and hands its member grid to the hosting AttendPanelActivity,
 * which fills it.
 */
package com.zallevan.vcall.modules.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseFragment;

/**
 * Page 0 of the voice meeting panel: the grid of the meeting's members, filled by
 * AttendPanelActivity.initGrid.
 */
public class AttendAudioFragment extends BaseFragment {

    private static final long serialVersionUID = -4318950232170564318L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.calls_fragment_attend_audio, container, false);
        // The cast on the next line requires the fragment to be hosted by AttendPanelActivity; any
        // other host throws ClassCastException.
        GridView gridView = (GridView) rootView.findViewById(R.id.caller_gv);
        ((AttendPanelActivity) getActivity()).initGrid(gridView);
        return rootView;
    }
}
