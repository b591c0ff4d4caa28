/*
 * Edits the video layout of a running meeting. It asks the server for the layout the session shows
 * now, lets the user choose another template from a named list, and lets the user fill its cells
 * through a picker that returns with request code 3000. It then sends the cells back. The
 * CaasHistoryRecord passed under "callInfo" supplies the session id for both server calls and is
 * also handed to TemplateView with the cell data. TemplateView keeps the layout state; this screen
 * reads the template type, number types and user ids from it only when saving.
 */
package com.zallevan.vcall.modules.meeting.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.meeting.dto.result.GetShownTemplateResult;
import com.zallevan.vcall.modules.meeting.dto.send.ChangeVideoTemplate;
import com.zallevan.vcall.modules.meeting.dto.send.GetShownTemplate;
import com.zallevan.vcall.modules.sip.dto.SipCallInfo;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.videoTemplate.TemplateView;

/**
 * 视频会议布局控制：选择画面模板，并把与会者放到模板的各个位置上
 */
public class VideoControlActivity extends BaseSessionActivity {
    /**
     * Must be present: without it onCreate finishes before any view is set up.
     */
    private CaasHistoryRecord record;
    private TemplateView templateView;
    private TextView templateTv;

    public static void start(Activity activity, CaasHistoryRecord record, SipCallInfo sipCallInfo) {
        Intent intent = new Intent(activity, VideoControlActivity.class);
        intent.putExtra("callInfo", record);
        intent.putExtra("ext.sip.call.info", sipCallInfo);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the "callInfo" extra is missing, the screen closes at once, before any server call
        // uses getSessionId.
        record = (CaasHistoryRecord) getIntent().getSerializableExtra("callInfo");
        if (record == null) {
            finish();
            return;
        }
        setContentView(R.layout.meeting_activity_video_control);
        templateView = (TemplateView) findViewById(R.id.video_control_template_view);
        templateTv = (TextView) findViewById(R.id.video_control_template_tv);
        templateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTemplate();
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.video_control_toolbar);
        toolbar.setTitle(R.string.meeting_video_control_title);
        toolbar.showRightTextBt(true);
        toolbar.setRightBtText(R.string.btn_save);
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTemplate();
            }
        });
        // Loading starts only after every view and listener exists, because both callbacks write
        // into templateView and templateTv.
        loadTemplate();
    }

    /**
     * Shows the layout the meeting uses now; when it cannot be read, every video attendee is put
     * into the current template in order.
     */
    private void loadTemplate() {
        showProgress();
        new CaasHelper().getShownTemplate(new GetShownTemplate(record.getSessionId()),
                new GotResultCallback<GetShownTemplateResult>() {
                    @Override
                    public void onSuccess(GetShownTemplateResult result) {
                        hideProgress();
                        GetShownTemplateResult.GetShownTemplateData data = result.getData();
                        if (data == null) {
                            // When the server returns no data, the view keeps its current template
                            // id and gets null cell data.
                            showTemplate(null, null, templateView.getTemplateId());
                        } else {
                            // A missing image type keeps the view's current template; otherwise
                            // the server's template id is applied.
                            showTemplate(data.getOutOffs(), data.getNumTypes(), data.getImageType() == null
                                    ? templateView.getTemplateId() : data.getImageType().getId());
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        hideProgress();
                        Util.sendToast(msg);
                        // After a failed load, the server's message is shown and the current
                        // template is still drawn, so the screen remains editable.
                        showTemplate(null, null, templateView.getTemplateId());
                    }
                });
    }

    /**
     * The data is set before the template id, because setting the id is what fills the cells.
     */
    private void showTemplate(String outOffs, String numTypes, int templateId) {
        templateView.setDatas(outOffs, numTypes, record);
        templateView.setTemplateId(templateId);
        showTemplateName();
    }

    private void showTemplateName() {
        String[] names = getResources().getStringArray(R.array.meeting_video_template_names);
        // The names array is indexed by template id minus one; for example, id 4 shows names[3].
        templateTv.setText(names[templateView.getTemplateType().getId() - 1]);
    }

    private void selectTemplate() {
        String[] names = getResources().getStringArray(R.array.meeting_video_template_names);
        // The dialog preselects the current template using the same id-minus-one index that
        // showTemplateName uses.
        new BlueButtonDialog.Builder(this).setTitle(R.string.meeting_video_template_select_title)
                .setItems(names, null, templateView.getTemplateType().getId() - 1,
                        new BlueButtonDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Template ids run from 1 in the order of the names.
                                templateView.setTemplateId(which + 1);
                                showTemplateName();
                            }
                        }).show();
    }

    /**
     * The cells filled in templateView at the moment of the tap are what gets sent; nothing is
     * saved until then.
     */
    private void saveTemplate() {
        ChangeVideoTemplate changeVideoTemplate = new ChangeVideoTemplate();
        changeVideoTemplate.setSession(record.getSessionId());
        changeVideoTemplate.setNumTypes(templateView.getNumTypes());
        changeVideoTemplate.setOutOffs(templateView.getUserIds());
        changeVideoTemplate.setImageType(templateView.getTemplateType());
        showProgress();
        new CaasHelper().changeVideoTemplate(changeVideoTemplate, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                hideProgress();
                Util.sendSuccessVToast(R.string.meeting_video_template_save_success);
                // The screen closes only on success. On failure it stays open with the edited
                // layout, so the user can save again.
                finish();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                hideProgress();
                Util.sendToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3000: 模板某个位置上选好了与会者
        if (requestCode == 3000 && resultCode == RESULT_OK && data != null) {
            // Only a RESULT_OK reply to request 3000 with data reaches templateView, which reads
            // the chosen attendee from the Intent; cancelled picks are ignored.
            templateView.onSelect(data);
        }
    }
}
