/*
 * Shows a task's detail to its creator or to a copied member, adding a response list, a progress
 * list, an edit button for the creator and a contact dialog to the shared detail screen. The two
 * list buttons open their lists from the task held in mTask. When a list is empty, they show a
 * toast and reload the task through getDetail, which runs initViewValues again. The contact dialog
 * builds one member list from the contacts cache, creator first, and passes it to a meeting,
 * notice, SMS or mail screen chosen by the tapped index.
 */
package com.zallevan.vcall.modules.task.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.modules.caas.activity.NewNoticeActivity;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.activity.NewVideoMeetingActivity;
import com.zallevan.vcall.modules.meeting.activity.NewVoiceMeetingActivity;
import com.zallevan.vcall.utils.MailUtil;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;

import java.util.ArrayList;
import java.util.List;

public class SentTaskDetailActivity extends TaskDetailActivity {
    /**
     * Its label shows the response count, which initViewValues sets each time the task is drawn.
     */
    @ViewInject(R.id.resp_btn)
    private Button viewRespBt;

    @OnClick(R.id.resp_btn)
    private void onClickViewResp(View view) {
        // A null or empty response list is never opened; the task is fetched and redrawn instead,
        // and the list screen opens only when at least one response exists.
        if (mTask.getRespInfos() == null || mTask.getRespInfos().size() == 0) {
            Util.sendToast(R.string.task_resp_list_is_null);
            getDetail();
            return;
        }
        TaskRespActivity.start(this, mTask);
    }

    @OnClick(R.id.progress_btn)
    private void onClickViewProgress(View view) {
        // Same rule as the response button: with no progress entries the task is reloaded instead
        // of opening the progress screen.
        if (mTask.getSchedulInfos() == null || mTask.getSchedulInfos().size() == 0) {
            Util.sendToast(R.string.task_progress_list_is_null);
            getDetail();
            return;
        }
        TaskProgressGroupActivity.start(this, mTask);
    }

    @OnClick(R.id.contact_btn)
    private void onClickContact(View view) {
        popupContactDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on create and again after each reload, so the toolbar listener and the button label are
     * set anew each time.
     */
    protected void initViewValues() {
        super.initViewValues();

        //edit button only for the creator
        if (isCreator(mTask)) {
            toolbar.showRightTextBt(true);
            toolbar.rightBt.setText(R.string.btn_edit);
            toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startEditTask();
                }
            });
        } else {
            toolbar.showRightTextBt(false);
        }

        // The action row is made visible here only when the current user is the creator.
        if (isCreator(mTask)) {
            actionLy.setVisibility(View.VISIBLE);
        }

        //display corrected numbers at btn
        int respNum = 0;
        // A null response list counts as zero, so the label still shows a number.
        if (mTask.getRespInfos() != null) {
            respNum = mTask.getRespInfos().size();
        }
        viewRespBt.setText(getString(R.string.task_resp_button, respNum));
    }

    private void startEditTask() {
        // Request code 7001 is handled in the base onActivityResult, which reloads the task and
        // passes RESULT_OK on to this screen's caller.
        EditTaskActivity.start(this, mTask, 7001);
    }

    private void popupContactDialog() {
        // The list holds the creator, receivers and copies as found in the contacts cache.
        final List<MyContacts> taskContacts = getContacts();
        if (taskContacts != null) {
            // The five titles from the string array pair by index with the five icons and with the
            // which values handled below, so all three must stay in the same order.
            new BlueButtonDialog.Builder(this)
                    .setItems(getResources().getStringArray(R.array.contact_caas_alert_types),
                            new int[]{
                                    R.drawable.ico_contacts_select_multi_call,
                                    R.drawable.ico_contacts_select_video_meeting,
                                    R.drawable.ico_contacts_select_voice_notice,
                                    R.drawable.ico_contacts_select_sms,
                                    R.drawable.ico_contacts_select_mail},
                            new BlueButtonDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    // Indexes 0 to 2 open a screen only if the matching flag in
                                    // FunctionAuthCache is set; otherwise the tap does nothing.
                                    // Both meeting screens get null as their second argument.
                                    switch (which) {
                                        case 0:
                                            if (FunctionAuthCache.isVoiceMeetingHasAuth()) {
                                                NewVoiceMeetingActivity.start(SentTaskDetailActivity.this, null, taskContacts);
                                            }
                                            break;
                                        case 1:
                                            if (FunctionAuthCache.isVideoMeetingHasAuth()) {
                                                NewVideoMeetingActivity.start(SentTaskDetailActivity.this, null, taskContacts);
                                            }
                                            break;
                                        case 2:
                                            if (FunctionAuthCache.isVoiceNoticeHasAuth()) {
                                                NewNoticeActivity.start(SentTaskDetailActivity.this, taskContacts);
                                            }
                                            break;
                                        case 3:
                                            // Opens SMS to all the joined mobile numbers with an
                                            // empty message body.
                                            PhoneUtil.sendSms(SentTaskDetailActivity.this, getMemberMobiles(taskContacts), "");
                                            break;
                                        case 4:
                                            MailUtil.sendMailTo(SentTaskDetailActivity.this, getMemberMails(taskContacts));
                                            break;
                                    }
                                }

                                // Prefixes every mobile number with PhoneUtil.splite and then
                                // drops the first character. With a one-character separator s,
                                // numbers 111 and 222 build s111s222 and return 111s222. A null or
                                // empty list returns null.
                                private String getMemberMobiles(List<MyContacts> contactses) {
                                    if (contactses != null) {
                                        StringBuffer memberStr = new StringBuffer();
                                        for (MyContacts contacts : contactses) {

                                            memberStr.append(PhoneUtil.splite).append(contacts.getMobileNumber());
                                        }
                                        if (memberStr.length() > 1) {
                                            return memberStr.substring(1);
                                        }
                                    }
                                    return null;
                                }

                                // Joins email addresses the same way with MailUtil.splite; a null
                                // or empty list returns null.
                                private String getMemberMails(List<MyContacts> contactses) {
                                    if (contactses != null && contactses.size() != 0) {
                                        StringBuffer Mails = new StringBuffer();
                                        for (int i = 0; i < contactses.size(); i++) {
                                            Mails.append(MailUtil.splite).append(contactses.get(i).getEmail());
                                        }
                                        return Mails.substring(1);
                                    }
                                    return null;
                                }
                            })
                    .show();
        }
    }

    /**
     * Never returns null. Ids missing from the cache are skipped, and the three groups are
     * appended as returned, without merging entries.
     */
    private List<MyContacts> getContacts() {
        List<MyContacts> contactsList = new ArrayList<>();

        //creator is the first one
        MyContacts creator = ContactDataUpdate.ContactsListCache.findContacts(mTask.gettC());
        if (creator != null) {
            contactsList.add(creator);
        }

        // A null result from the cache adds nothing, and the copy ids below are handled the same
        // way.
        List<MyContacts> receivers = ContactDataUpdate.ContactsListCache.findContactsListByIds(mTask.gettRcps());
        if (receivers != null) {
            contactsList.addAll(receivers);
        }

        List<MyContacts> ccs = ContactDataUpdate.ContactsListCache.findContactsListByIds(mTask.gettCcs());
        if (ccs != null) {
            contactsList.addAll(ccs);
        }
        return contactsList;
    }
}
