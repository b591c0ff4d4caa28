/*
 * Lets the user type a meeting name and returns it to the caller when the toolbar's Save button is
 * tapped. The text is trimmed first. A blank result shows a toast and keeps the screen open; any
 * other name finishes it with RESULT_OK.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

/**
 * 编写会议名称，名称作为返回Intent的action带回
 */
public class MeetingTitleActivity extends BaseSessionActivity {
    private EditText titleEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_title);
        titleEt = (EditText) findViewById(R.id.meeting_title_et);
        Toolbar toolbar = (Toolbar) findViewById(R.id.meeting_title_toolbar);
        toolbar.setTitle(R.string.meeting_title_activity_title);
        toolbar.showRightTextBt(true);
        toolbar.setRightBtText(R.string.btn_save);
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTitle();
            }
        });
    }

    private void saveTitle() {
        String title = titleEt.getText().toString().trim();
        if (StringUtil.isBlank(title)) {
            Util.sendToast(R.string.call_name_null_error);
        } else {
            // The name is sent back as the Intent's action, not as an extra, so the caller reads
            // it with getAction(); for example, "  Weekly  " comes back as "Weekly".
            setResult(RESULT_OK, new Intent(title));
            finish();
        }
    }
}
