/*
 * Fragment for composing a voice notice to a list of receivers, sent either as a recorded audio
 * file or as text content. onCreateView inflates the layout, injects the annotated views, wires
 * the toolbar send button and the mode switch, applies intent extras to choose the starting
 * content, and then moves focus to the number input. The send button takes the record path or the
 * text path depending on which content view is visible. Each path checks the subject and
 * receivers, builds comma-joined id and number strings, and passes a request object to CaasHelper.
 * On success the activity finishes and the notice subject is marked used; on failure a toast shows
 * the message.
 */
package com.zallevan.vcall.modules.caas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.SendTtsNotice;
import com.zallevan.vcall.modules.caas.dto.send.SendVoiceNotice;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.MeetingSubjectUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.AttendGridView;
import com.zallevan.vcall.view.KeyBoardLayout;
import com.zallevan.vcall.view.SwitchGroupView;
import com.zallevan.vcall.view.Toolbar;
import com.zallevan.vcall.view.VoiceRecord.VoiceRecordView;

import java.io.File;
import java.util.List;

/**
 * fragment用于语音通知
 */

public class NewVoiceNoticeFragment extends NewBaseFragment {
    /**
     * Two-option switch for the content mode: index 0 is the recorder and index 1 is text, as set
     * up in initViews and handled by voiceTypeChange.
     */
    @ViewInject(R.id.notice_mode_sw)
    private SwitchGroupView switchGroupView;
    @ViewInject(R.id.new_notice_toolbar)
    private Toolbar toolbar;
    private EditText subjectEditText;
    private EditText contentEditText;
    private VoiceRecordView voiceRecordView;
    @ViewInject(R.id.top_ly)
    private LinearLayout topLy;
    @ViewInject(R.id.root_ly)
    private KeyBoardLayout rootLy;
    private View rootView;
    /**
     * Both come from intent extras and may be null. A non-blank voiceName lets a send go through
     * the text path even when nothing was recorded.
     */
    private String voiceUrl;
    private String voiceName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_voice_notice, container, false);
        // Must run before initToolBar and initViews, because toolbar, switchGroupView, topLy and
        // rootLy are only filled by this injection.
        ViewUtils.inject(this, rootView);
        initToolBar();
        // Runs before initByArgs, which relies on voiceRecordView and contentEditText being
        // assigned here.
        initViews();
        initByArgs();
        refreshReceiverGv();
        updateCalledData();
        // Runs 100 ms later on the main thread, so it takes focus away from the content field that
        // enableTextContent focused during initByArgs.
        BaseApp.doInMain(new Runnable() {
            @Override
            public void run() {
                inputNumberEt.requestFocus();
                Util.showKeyboard(getActivity(), inputNumberEt);
            }
        }, 100);
        return rootView;
    }

    @Override
    protected void removeSelfFromCalled() {

    }

    /**
     * The extras are checked in priority order: voice URL, then text, then neither. Example: if
     * both a URL and text are present, the first branch runs and the text is never put into
     * contentEditText. Every branch calls enableTextContent before it selects the switch index.
     */
    private void initByArgs() {
        String text = getActivity().getIntent().getStringExtra("ext_notice_text_content");
        voiceUrl = getActivity().getIntent().getStringExtra("ext_notice_voice_file_url");
        voiceName = getActivity().getIntent().getStringExtra("ext_notice_voice_file_name");
        if (StringUtil.isNotBlank(voiceUrl)) {
            enableTextContent();
            switchGroupView.setChecked(0);
            voiceRecordView.showNetVoice(voiceUrl);
        } else if (StringUtil.isNotBlank(text)) {
            enableTextContent();
            switchGroupView.setChecked(1);
            contentEditText.setText(text);
        } else {
            enableTextContent();
            switchGroupView.setChecked(0);
        }
    }


    private void initToolBar() {
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atempSendNotice(v);
            }
        });
    }

    private void initViews() {
        subjectEditText = (EditText) rootView.findViewById(R.id.name_value_et);
        String defaultSubject = MeetingSubjectUtil.getNoticeSubject();
        subjectEditText.setText(MeetingSubjectUtil.getNoticeSubject());
        // Puts the cursor after the default subject. null2blank keeps length() from failing when
        // there is no default.
        subjectEditText.setSelection(StringUtil.null2blank(defaultSubject).length());
        calledGv = (AttendGridView) rootView.findViewById(R.id.called_gv);
        calledGv.setOnAttendChange(onAttendChange);
        calledAction = (ImageView) rootView.findViewById(R.id.called_action);
        showCountTv = (TextView) rootView.findViewById(R.id.count_tv);
        inputNumberEt = (AutoCompleteTextView) rootView.findViewById(R.id.input_num_et);
        // Called only after calledGv, calledAction, showCountTv and inputNumberEt are assigned
        // above.
        setBaseListener();
        contentEditText = (EditText) rootView.findViewById(R.id.content_value_et);
        initRecordView();
        switchGroupView.setText(getString(R.string.voice_notice_type_record), 0);
        switchGroupView.setText(getString(R.string.voice_notice_type_tts), 1);
        switchGroupView.setOnCheckChange(voiceTypeChange);
    }

    /**
     * Only the codes -3 (shown) and -2 (hidden) are logged. All other values are ignored.
     */
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -3:
                LogUtil.print("show key board");
                break;
            case -2:
                LogUtil.print("hide key board");
                break;
        }
    }

    private void initRecordView() {
        voiceRecordView = (VoiceRecordView) rootView.findViewById(R.id.voice_record_view);
        // Prepares the recorder once, before initByArgs can call showNetVoice on it.
        voiceRecordView.prepare();
    }

    private SwitchGroupView.OnCheckChange voiceTypeChange = new SwitchGroupView.OnCheckChange() {
        @Override
        public void onCheck(int index) {
            // Any index other than 0 or 1 leaves the current visibility unchanged.
            switch (index) {
                case 0:
                    enableVoiceContent();
                    break;
                case 1:
                    enableTextContent();
                    break;
            }
        }
    };

    /**
     * INVISIBLE keeps the recorder's layout space, so the area does not jump when the mode
     * changes. isCurrentSelectTts reads the resulting visibility of contentEditText.
     */
    private void enableTextContent() {
        voiceRecordView.setVisibility(View.INVISIBLE);
        contentEditText.setVisibility(View.VISIBLE);
        contentEditText.requestFocus();
        contentEditText.setSelection(contentEditText.length());
        Util.showKeyboard(getActivity(), contentEditText);
    }

    private void enableVoiceContent() {
        voiceRecordView.setVisibility(View.VISIBLE);
        contentEditText.setVisibility(View.INVISIBLE);
        Util.hideKeyboard(getActivity());
    }

    /**
     * The mode comes from view visibility, not from the switch index. The enable methods are what
     * keep the two in step.
     */
    private boolean isCurrentSelectTts() {
        return contentEditText.getVisibility() == View.VISIBLE;
    }

    /**
     * Record path. It rejects a blank subject, a null receiver list, or more than 200 receivers.
     * Example: 201 selected contacts show the count error and nothing is sent.
     */
    private void atempSendNotice(View v) {
        if (isCurrentSelectTts()) {
            atempSendTtsNotice(v);
        } else {
            String callName = subjectEditText.getText().toString();
            if (StringUtil.isBlank(callName)) {
                Util.sendToast(R.string.call_name_null_error);
                return;
            }
            List<MyContacts> calledContacts = calledGv.getAttends();
            // Only null is caught here. An empty list passes and is caught later by the
            // empty-buffer check, or by the text path.
            if (calledContacts == null) {
                Util.sendToast(R.string.called_null_error);
                return;
            } else if (calledContacts.size() > 200) {
                Util.sendToast(getString(R.string.notice_receiver_count_error, 200));
                return;
            }

            // Each value is appended with a leading comma, which substring(1) removes later.
            // Example: ids 7 and 9 give ",7,9", which becomes "7,9".
            StringBuffer calledSb = new StringBuffer();
            StringBuffer numberTypeSb = new StringBuffer();
            StringBuffer unknowNumberSb = new StringBuffer();
            for (MyContacts called : calledContacts) {
                // Directory-type contacts contribute their id and select type. All other contacts
                // contribute only their mobile number.
                if (called.isAdType()) {
                    calledSb.append(",").append(called.getId());
                    numberTypeSb.append(",").append(called.getSelectType());
                } else {
                    unknowNumberSb.append(",").append(called.getMobileNumber());
                }
            }
            // With no recorded file on disk, a voiceName from the intent sends through the text
            // path instead. That path reads and checks every field again.
            File file = voiceRecordView.getRecordFile();
            if (file == null || !file.exists()) {
                if (StringUtil.isNotBlank(voiceName)) {
                    atempSendTtsNotice(v);
                } else {
                    Util.sendToast(R.string.content_null_error);
                }
            } else {
                SendVoiceNotice sendVoiceNotice = new SendVoiceNotice();
                if (calledSb.length() < 1 && unknowNumberSb.length() < 1) {
                    Util.sendToast(R.string.called_null_error);
                    return;
                }

                if (calledSb.length() >= 1) {
                    sendVoiceNotice.setCalled(calledSb.substring(1));
                    sendVoiceNotice.setNumTypes(numberTypeSb.substring(1));
                }
                // When plain numbers exist, numTypes is set to "1" after, and so in place of, any
                // per-contact types set just above.
                if (unknowNumberSb.length() >= 1) {
                    sendVoiceNotice.setNumCalled(unknowNumberSb.substring(1));
                    sendVoiceNotice.setNumTypes("1");
                }
                sendVoiceNotice.setCallName(callName);
                sendVoiceNotice.setFileUpload(file);
                sendVoiceNotice.setCallType(1);
                sendNotice(sendVoiceNotice, v);
            }
        }
    }

    /**
     * Text path. The checks and string building match the record path, but content may be blank as
     * long as voiceName is set.
     */
    private void atempSendTtsNotice(View v) {
        String callName = subjectEditText.getText().toString();
        String content = contentEditText.getText().toString();

        if (StringUtil.isBlank(callName)) {
            Util.sendToast(R.string.call_name_null_error);
            return;
        }
        List<MyContacts> calledContacts = calledGv.getAttends();
        if (calledContacts == null) {
            Util.sendToast(R.string.called_null_error);
            return;
        } else if (calledContacts.size() > 200) {
            Util.sendToast(getString(R.string.notice_receiver_count_error, 200));
            return;
        }

        StringBuffer calledSb = new StringBuffer();
        StringBuffer numberTypeSb = new StringBuffer();
        StringBuffer unknowNumberSb = new StringBuffer();
        for (MyContacts called : calledContacts) {
            if (called.isAdType()) {
                calledSb.append(",").append(called.getId());
                numberTypeSb.append(",").append(called.getSelectType());
            } else {
                unknowNumberSb.append(",").append(called.getMobileNumber());
            }
        }

        // The notice is rejected only when both the text and the voice name are blank.
        if (StringUtil.isBlank(content) && StringUtil.isBlank(voiceName)) {
            Util.sendToast(R.string.content_null_error);
        } else {
            SendTtsNotice sendTtsNotice = new SendTtsNotice();
            if (calledSb.length() < 1 && unknowNumberSb.length() < 1) {
                Util.sendToast(R.string.called_null_error);
                return;
            }

            if (calledSb.length() >= 1) {
                sendTtsNotice.setCalled(calledSb.substring(1));
                sendTtsNotice.setNumTypes(numberTypeSb.substring(1));
            }
            if (unknowNumberSb.length() >= 1) {
                sendTtsNotice.setNumCalled(unknowNumberSb.substring(1));
                sendTtsNotice.setNumTypes("1");
            }

            sendTtsNotice.setCallName(callName);
            sendTtsNotice.setContent(content);
            sendTtsNotice.setVoiceName(voiceName);
            // voiceUrl and voiceName are passed on as received from the intent, null included.
            sendTtsNotice.setVoiceUrl(voiceUrl);
            sendTtsNotice.setCallType(1);

            sendTtsNotice(sendTtsNotice, v);
        }
    }

    /**
     * The send button is disabled until the callback runs, which blocks repeat sends. Both
     * callbacks hide the progress and enable the button again.
     */
    private void sendTtsNotice(SendTtsNotice sendTtsNotice, final View v) {
        showProgress(getString(R.string.caas_send_notice_progress), false);
        v.setEnabled(false);
        new CaasHelper().sendTtsNotice(sendTtsNotice, new GotResultCallback<CaasRecordStatusResult>
                () {
            @Override
            public void onSuccess(CaasRecordStatusResult result) {
                // The returned record is passed to startPanelActivity, which finishes the activity
                // in this class.
                CaasHistoryRecord record = result.getData().getResObj();
                startPanelActivity(record);
                hideProgress();
                Util.sendToast(R.string.send_voice_notice_success);
                v.setEnabled(true);
                onSendNoticeSuccess();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendToast(msg);
                hideProgress();
                v.setEnabled(true);
            }
        });
    }

    /**
     * Same flow as sendTtsNotice, but it sends the request that carries the recorded file.
     */
    private void sendNotice(SendVoiceNotice sendVoiceNotice, final View v) {
        showProgress(getString(R.string.caas_send_notice_progress), false);
        v.setEnabled(false);
        new CaasHelper().sendNotice(sendVoiceNotice,
                new GotResultCallback<CaasRecordStatusResult>() {
                    @Override
                    public void onSuccess(CaasRecordStatusResult result) {
                        CaasHistoryRecord record = result.getData().getResObj();
                        startPanelActivity(record);
                        hideProgress();
                        Util.sendToast(R.string.send_voice_notice_success);
                        v.setEnabled(true);
                        onSendNoticeSuccess();
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        Util.sendToast(msg);
                        hideProgress();
                        v.setEnabled(true);
                    }
                });
    }

    /**
     * Called only after a successful send, so a failed send leaves the subject marked as unused.
     */
    private void onSendNoticeSuccess() {
        MeetingSubjectUtil.onNoticeSubjectUsed();
    }


    /**
     * The record is ignored here. Because the method is protected, a subclass can act on it
     * instead of only finishing.
     */
    protected void startPanelActivity(CaasHistoryRecord record) {
        getActivity().finish();
    }

    /**
     * Hides the top area while the soft keyboard is showing and restores it when the keyboard
     * closes.
     */
    public void onSoftKeyChange(boolean isKeyBoardShowing) {
        topLy.setVisibility(isKeyBoardShowing ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops playback so audio does not continue while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        voiceRecordView.stopPlayVoice();
    }
}
