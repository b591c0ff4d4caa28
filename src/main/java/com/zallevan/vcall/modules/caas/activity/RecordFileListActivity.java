/*
 * Lists the recording URLs passed in by the caller as numbered rows, each with its own voice
 * player. When a row is bound, the player gets the CaaS server URL joined to the entry, after a
 * token query parameter has been appended if the entry lacks one.
 */
package com.zallevan.vcall.modules.caas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.config.ServerConfigCache;
import com.zallevan.vcall.view.VoiceRecord.VoicePlayView;

/**
 * <p/>
 * 录音文件列表界面
 */
public class RecordFileListActivity extends BaseSessionActivity {

	public static void start(Activity activity, String[] urls) {
		Intent intent = new Intent(activity, RecordFileListActivity.class);
		intent.putExtra("urls", urls);
		activity.startActivity(intent);
	}

	private String[] urls;

	@ViewInject(R.id.record_lv)
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_file_list);
		ViewUtils.inject(this);
		// The array comes back as a serializable extra. If it is missing, the activity closes with
		// no list.
		urls = (String[]) getIntent().getSerializableExtra("urls");
		if (urls == null) {
			finish();
		} else {
			listView.setAdapter(new RecordAdapter());
		}

	}

	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return urls == null ? 0 : urls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.record_file_list_row, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.indexTv = (TextView) convertView.findViewById(R.id.index_tv);
				viewHolder.voicePlayView = (VoicePlayView) convertView.findViewById(R.id.play_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String url = urls[position];
			// Adds the session token only if "token=" is absent. For example, "rec/a.wav" becomes
			// "rec/a.wav?token=T", "rec/a.wav?id=1" becomes "rec/a.wav?id=1&token=T", and an entry
			// already holding "token=" is kept as it is.
			if (!url.contains("token=")) {
				if (url.contains("?")) {
					url += ("&token=" + Parmater.getToken());
				} else {
					url += ("?token=" + Parmater.getToken());
				}
			}
			// Numbers rows from 1, so position 0 shows "1.".
			viewHolder.indexTv.setText((position + 1) + ".");
			// Each entry is appended directly to the server URL, so entries are treated as paths
			// relative to it.
			viewHolder.voicePlayView.setPlayUrl(ServerConfigCache.getCaasServerUrl() + url);
			return convertView;
		}

		private class ViewHolder {
			TextView indexTv;
			VoicePlayView voicePlayView;
		}
	}

}
