/*
 * Shows the receipts users have returned for a task. onCreate reads the task from the intent, and
 * initListView hands its response list straight to TaskRespAdapter. The adapter renders one row
 * per response, with an accept or reject title, the remark and the reply time. No filtering or
 * sorting is done, so rows appear in the order the task holds them.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.TaskRespInfo;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.view.Toolbar;

import java.util.List;

/**
 * 任务回执界面
 */
public class TaskRespActivity extends TaskBaseUpdateActivity {
    private Task mTask = null;

    @ViewInject(R.id.task_resp_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.resp_lv)
    private ListView respLv;

    /**
     * The extra key matches the one onCreate reads and the one the other task screens use.
     */
    public static void start(Activity context, Task task) {
        Intent intent = new Intent();
        intent.setClass(context, TaskRespActivity.class);
        intent.putExtra("ext.task.detial", task);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_resp);
        ViewUtils.inject(this);
        mTask = (Task) getIntent().getSerializableExtra("ext.task.detial");
        // Without a task there is nothing to list, so the screen closes.
        if (mTask == null) {
            finish();
        } else {
            initListView();
        }
    }

    private void initListView() {
        // The task's list is passed as is. A null list gives a count of zero, so the view simply
        // stays empty.
        TaskRespAdapter adapter = new TaskRespAdapter(this, mTask.getRespInfos());
        respLv.setAdapter(adapter);
    }

    public static class TaskRespAdapter extends BaseAdapter {
        private Context mContext;
        private List<TaskRespInfo> mRespInfos;

        public TaskRespAdapter(Context context, List<TaskRespInfo> respInfos) {
            mContext = context;
            mRespInfos = respInfos;
        }

        @Override
        public int getCount() {
            return mRespInfos == null ? 0 : mRespInfos.size();
        }

        /**
         * Items and ids are not exposed. Rows are read from mRespInfos by position inside getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same holder pattern as the progress adapters: the three text views are found once per
         * inflated row and cached in its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.task_resp_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.desTv = (TextView) convertView.findViewById(R.id.des_tv);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TaskRespInfo respInfo = mRespInfos.get(position);
            if (respInfo != null) {
                // Only a stat of 0 counts as accepted. Every other value is rendered as a
                // rejection, with the title in red and the reject string.
                boolean isAccept = respInfo.getStat() == 0;
                viewHolder.titleTv.setTextColor(mContext.getResources().getColor(isAccept ? R.color.text_color_black : R.color.common_color_red));
                // The responder's name from the contact cache fills the accept or reject format
                // string.
                viewHolder.titleTv.setText(mContext.getString(isAccept ? R.string.task_resp_list_accept : R.string.task_resp_list_reject, ContactDataUpdate.ContactsListCache.getNameById(respInfo.getUserId())));
                // A blank remark is replaced by R.string.no before it goes into the remark title
                // format, so that line is never left without a value.
                String s = StringUtil.isBlank(respInfo.getRem()) ? mContext.getString(R.string.no) : respInfo.getRem();
                viewHolder.desTv.setText(mContext.getString(R.string.task_resp_remark_title, s));
                viewHolder.timeTv.setText(TimeUtil.getDisplayDateWithTime(respInfo.getRepTm()));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView titleTv;
            TextView desTv;
            TextView timeTv;
        }
    }
}
