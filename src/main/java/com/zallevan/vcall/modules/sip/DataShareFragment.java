/*
 * Shows shared-data frames in a single image view, filling it only while the fragment is visible,
 * and makes the image clickable when the host is the video attend panel.
 */
package com.zallevan.vcall.modules.sip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.utils.LogUtil;

public class DataShareFragment extends BaseFragment {

    private View rootView;

    private ImageView imageView;
    private boolean isFirstBitmap = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_share_data, container, false);
        imageView = (ImageView) rootView.findViewById(R.id.data_iv);
        try {
            // The cast throws ClassCastException in any other host, such as an audio meeting, and
            // the image then has no click listener.
            imageView.setOnClickListener(((AttendVideoPanelActivity) getActivity()).videoClickListener);
        } catch (Exception e) {
            LogUtil.print("音频会议数据共享中不支持点击");
        }
        return rootView;
    }

    public synchronized void showData(Bitmap bp) {
        if (isFirstBitmap) {
        }

        // Frames that arrive while the fragment is hidden are dropped, not queued; the next shown
        // frame replaces the image.
        if (!isHidden()) {
            imageView.setImageBitmap(bp);
        }
    }
}
