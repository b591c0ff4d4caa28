/*
 * Shows the progress history one user posted on a task. onCreate reads the task and user id from
 * the launching intent, and initData keeps only that user's progress records. TaskProgressAdapter
 * then renders each record as a row with its percent, remark and time. The adapter is public and
 * static, so TaskUpdateProgressActivity reuses it for its own filtered list.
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
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.TaskProgressInfo;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务单个用户进展历史列表界面
 */
public class TaskProgressActivity extends BaseSessionActivity {
    private Task mTask = null;
    private String userId;

    @ViewInject(R.id.progress_lv)
    private ListView progressLv;
    @ViewInject(R.id.progress_toolbar)
    private Toolbar toolbar;

    /**
     * Callers should launch through this method so the extras carry the same keys that onCreate
     * reads. The "ext.task.detial" key must keep this exact spelling in every task screen that
     * passes a task.
     */
    public static void start(Activity context, Task task, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, TaskProgressActivity.class);
        intent.putExtra("ext.task.detial", task);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_progress);
        ViewUtils.inject(this);
        mTask = (Task) getIntent().getSerializableExtra("ext.task.detial");
        userId = getIntent().getStringExtra("userId");
        // Without a task or a non-blank user id there is nothing to filter by, so the screen
        // closes at once. The blank check also lets initData call userId.equals without a null
        // guard.
        if (mTask == null || StringUtil.isBlank(userId)) {
            finish();
        } else {
            // The title is the user's display name from the contact cache, not the raw id.
            toolbar.setTitle(ContactDataUpdate.ContactsListCache.getNameById(userId));
            initData();
        }
    }

    /**
     * Walks the task's full schedule list in order and copies each record whose update user equals
     * userId into a new list, so the task's own list is not modified. Null records are skipped. If
     * the task has no list at all, no adapter is set and the list view stays empty.
     */
    private void initData() {
        List<TaskProgressInfo> allInfos = mTask.getSchedulInfos();
        if (allInfos != null) {
            List<TaskProgressInfo> userInfos = new ArrayList<TaskProgressInfo>();
            for (TaskProgressInfo info : allInfos) {
                if (info != null && userId.equals(info.getUpdateuser())) {
                    userInfos.add(info);
                }
            }
            TaskProgressAdapter adapter = new TaskProgressAdapter(this, userInfos);
            progressLv.setAdapter(adapter);
        }
    }

    /**
     * Keeps a reference to the list it is given rather than a copy. getCount treats a null list as
     * empty.
     */
    public static class TaskProgressAdapter extends BaseAdapter {
        private Context mContext;
        private List<TaskProgressInfo> mProgressInfos;

        public TaskProgressAdapter(Context context, List<TaskProgressInfo> progressInfos) {
            mContext = context;
            mProgressInfos = progressInfos;
        }

        @Override
        public int getCount() {
            return mProgressInfos == null ? 0 : mProgressInfos.size();
        }

        /**
         * getItem and getItemId return null and 0 for every position, so any click handling must
         * index the backing list by position.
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
         * Uses the holder pattern: a new row is inflated once and its three text views are cached
         * in the view's tag. Recycled rows take the cached holder back and skip findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater;
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.task_progress_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.progressTv = (TextView) convertView.findViewById(R.id.progress_tv);
                viewHolder.desTv = (TextView) convertView.findViewById(R.id.des_tv);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TaskProgressInfo progressInfo = mProgressInfos.get(position);
            if (progressInfo != null) {
                // The schedule is stored as a fraction and shown as a whole percent. The int cast
                // truncates, so 0.759 displays as 75.
                viewHolder.progressTv.setText(mContext.getString(R.string.task_update_progress_history_list_row_title, (int)(progressInfo.getSchedule() * 100)));
                // An empty or blank remark shows the R.string.no text instead of an empty line.
                viewHolder.desTv.setText(StringUtil.isBlank(progressInfo.getRemark()) ? mContext.getString(R.string.no) : progressInfo.getRemark());
                viewHolder.timeTv.setText(TimeUtil.getDisplayDateWithTime(progressInfo.getUpdatetime()));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView progressTv;
            TextView desTv;
            TextView timeTv;
        }
    }
}
