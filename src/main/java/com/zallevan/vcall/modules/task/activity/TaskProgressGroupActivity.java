/*
 * Lists every user who has reported progress on a task, one row per user. initData groups the
 * task's schedule records by update user into the groups field, in first-seen order. initListView
 * binds TaskProgressGroupAdapter, an inner class that reads that same field, and opens
 * TaskProgressActivity for the tapped user. initData must run before the adapter is set, because
 * the adapter is never notified of later changes.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.task.dto.Task;
import com.zallevan.vcall.modules.task.dto.TaskProgressGroup;
import com.zallevan.vcall.modules.task.dto.TaskProgressInfo;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务用户进展列表页面
 */
public class TaskProgressGroupActivity extends TaskBaseUpdateActivity {
    private Task mTask = null;
    /**
     * Filled once by initData. The adapter rows and the click listener both index this list, so
     * its order is the display order.
     */
    private List<TaskProgressGroup> groups = new ArrayList<TaskProgressGroup>();

    @ViewInject(R.id.progress_group_lv)
    private ListView groupLv;

    public static void start(Activity context, Task task) {
        Intent intent = new Intent();
        intent.setClass(context, TaskProgressGroupActivity.class);
        intent.putExtra("ext.task.detial", task);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_progress_group);
        ViewUtils.inject(this);
        mTask = (Task) getIntent().getSerializableExtra("ext.task.detial");
        // A missing task closes the screen before any view is bound.
        if (mTask == null) {
            finish();
        } else {
            initData();
            initListView();
        }
    }

    private void initListView() {
        TaskProgressGroupAdapter adapter = new TaskProgressGroupAdapter();
        groupLv.setAdapter(adapter);
        groupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are null, so the group is looked up by position in the same list
                // that the adapter counts.
                TaskProgressGroup group = groups.get(position);
                TaskProgressActivity.start(TaskProgressGroupActivity.this, mTask, group.getUserId());
            }
        });
    }

    /**
     * Non-static, so it can read groups and call getString and getLayoutInflater on the enclosing
     * activity.
     */
    public class TaskProgressGroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups == null ? 0 : groups.size();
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
                convertView = getLayoutInflater().inflate(R.layout.task_progress_group_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.progressTv = (TextView) convertView.findViewById(R.id.progress_tv);
                viewHolder.desTv = (TextView) convertView.findViewById(R.id.des_tv);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TaskProgressGroup progressGroup = groups.get(position);
            if (progressGroup != null) {
                // The row title combines the user's display name, the number of records they
                // posted and the percent from their group's last info. For example, 3 records with
                // a last schedule of 0.6 give 3 and 60.
                int progressCount = progressGroup.getUserInfos().size();
                int progressValue = (int) (progressGroup.getLastInfo().getSchedule() * 100);
                viewHolder.progressTv.setText(getString(R.string.task_progress_group_row_title,
                        ContactDataUpdate.ContactsListCache.getNameById(progressGroup.getUserId()), progressCount, progressValue));
                // The remark and time come from the same record whose schedule fills the title,
                // with R.string.no standing in for a blank remark.
                TaskProgressInfo lastInfo = progressGroup.getLastInfo();
                if (lastInfo != null) {
                    viewHolder.desTv.setText(StringUtil.isBlank(lastInfo.getRemark()) ? getString(R.string.no) : lastInfo.getRemark());
                    viewHolder.timeTv.setText(TimeUtil.getDisplayDateWithTime(lastInfo.getUpdatetime()));
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView progressTv;
            TextView desTv;
            TextView timeTv;
        }
    }

    /**
     * Makes one pass over the schedule records and appends each non-null record to its user's
     * group, creating the group the first time that user appears. findGroupByUser scans linearly,
     * so the cost grows with users times records.
     */
    private void initData() {
        List<TaskProgressInfo> allInfos = mTask.getSchedulInfos();
        if (allInfos != null) {
            for (TaskProgressInfo info : allInfos) {
                if (info != null) {
                    TaskProgressGroup userGroup = findGroupByUser(info.getUpdateuser());
                    if (userGroup == null) {
                        userGroup = new TaskProgressGroup();
                        userGroup.setUserId(info.getUpdateuser());
                        // The last info is set only when the group is created, so it is the first
                        // record for that user in list order. Later records join the user infos
                        // but do not replace it. For example, records A1, B1, A2 give group A with
                        // [A1, A2] and last info A1, then group B with [B1].
                        userGroup.setLastInfo(info);
                        groups.add(userGroup);
                    }
                    userGroup.getUserInfos().add(info);
                }
            }
        }
    }

    private TaskProgressGroup findGroupByUser(String userId) {
        TaskProgressGroup group = null;
        for (TaskProgressGroup g : groups) {
            // The searched id is passed through StringUtil.null2blank and compared with each
            // stored group id. The first match ends the loop. Null is returned when nothing
            // matches, which makes initData create a new group.
            if (StringUtil.null2blank(userId).equals(g.getUserId())) {
                group = g;
                break;
            }
        }
        return group;
    }
}
