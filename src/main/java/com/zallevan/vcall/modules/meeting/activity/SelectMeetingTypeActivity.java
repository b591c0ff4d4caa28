/*
 * Shows a single-choice list of integer codes and returns the tapped code with RESULT_OK. The
 * caller starts it for a result and passes the current code. onCreate takes the codes from
 * getTypes and marks the current one, and the adapter draws a check on the row whose code equals
 * selectType. Tapping a row stores its code and finishes at once, with no separate confirm step.
 * Subclasses change only the codes, labels, result key and title, through the four protected
 * hooks.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.view.Toolbar;

/**
 * 选择会议类型（2 语音，3 视频），选中的值以 int 放在 "meeting_type_select_result" 中返回
 */
public class SelectMeetingTypeActivity extends BaseSessionActivity {
    /**
     * The checked code. It starts as the passed-in value and is overwritten by a tap just before
     * the result is sent.
     */
    private int selectType;
    private int[] types;

    public static void start(Activity activity, int current, int requestCode) {
        start(activity, SelectMeetingTypeActivity.class, current, requestCode);
    }

    /**
     * Package-private so each subclass's start method can open its own class with the same extra
     * and request code.
     */
    static void start(Activity activity, Class<? extends SelectMeetingTypeActivity> cls, int current,
            int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("ext_select_current_type", current);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_select_type);
        types = getTypes();
        // getTypes must return at least one code, because types[0] is the fallback; with no extra,
        // 2 is used here. A passed value that is not in the list leaves no row checked.
        selectType = getIntent().getIntExtra("ext_select_current_type", types[0]);
        ((Toolbar) findViewById(R.id.meeting_select_type_toolbar)).setTitle(getTitleId());
        ListView listView = (ListView) findViewById(R.id.meeting_select_type_lv);
        listView.setAdapter(new TypeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position maps straight into types, because the adapter shows one row per code
                // in the same order.
                selectType = types[position];
                selectFinish();
            }
        });
    }

    protected int[] getTypes() {
        return new int[]{2, 3};
    }

    protected String getTypeStr(int type) {
        // Any code other than 3, including an unknown one, is labelled as voice.
        return getString(type == 3 ? R.string.meeting_type_video : R.string.meeting_type_voice);
    }

    protected String getResultKey() {
        return "meeting_type_select_result";
    }

    protected int getTitleId() {
        return R.string.meeting_select_type_title;
    }

    private void selectFinish() {
        Intent data = new Intent();
        data.putExtra(getResultKey(), selectType);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * getItem and getItemId return placeholders; the click listener indexes types by position
     * instead.
     */
    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return types.length;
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
            // A recycled row is reused as it is, because both the label and the check visibility
            // are set again below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.meeting_select_type_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.meeting_select_type_name_tv)).setText(getTypeStr(types[position]));
            ((ImageView) convertView.findViewById(R.id.meeting_select_type_check_iv)).setVisibility(
                    types[position] == selectType ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
