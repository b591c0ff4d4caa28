/*
 * Shows a titled grid of task members passed in by the caller. start puts the title and the
 * contact list into the intent. onCreate reads both back, sets the toolbar title and hands the
 * list to TaskMemberGridView.
 */
package com.zallevan.vcall.modules.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.view.TaskMemberGridView;
import com.zallevan.vcall.view.Toolbar;

import java.io.Serializable;
import java.util.List;

public class TaskMembersActivity extends BaseSessionActivity {
    @ViewInject(R.id.task_members_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.members_gv)
    private TaskMemberGridView membersGv;

    public static void start(Activity activity, String activityTitle, List<MyContacts> myContactses) {
        Intent intent = new Intent(activity, TaskMembersActivity.class);
        intent.putExtra("name", activityTitle);
        // The cast requires the passed list to implement Serializable, as ArrayList does; any
        // other List type fails here with a ClassCastException.
        intent.putExtra("contactses", (Serializable) myContactses);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_members);
        ViewUtils.inject(this);

        String title = getIntent().getStringExtra("name");
        toolbar.setTitle(title);

        // Read back under the same "contactses" key that start writes.
        List<MyContacts> myContactList
                = (List<MyContacts>) getIntent().getSerializableExtra("contactses");
        membersGv.setAttends(myContactList);
    }
}
