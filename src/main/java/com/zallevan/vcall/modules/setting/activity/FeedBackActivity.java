/*
 * Feedback form where the user picks a type from a dialog, types a message and submits it from the
 * toolbar's right button. The request carries the type id, the text and device fields taken from
 * `PlatformUtil.getClientInfo()`. A progress indicator covers the request. On success the form
 * resets to the first type with an empty message and an alert is shown; on failure a toast is
 * shown. `typeId` and the visible type label change together only through `setTextToView`.
 */
package com.zallevan.vcall.modules.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.setting.SettingHelper;
import com.zallevan.vcall.modules.setting.dto.send.FeedBackSend;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.PlatformUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

public class FeedBackActivity extends BaseSessionActivity {

    @ViewInject(R.id.feedback_toolbar)
    private Toolbar toolBar;
    private EditText user_detail_feedback_message_tv;
    private TextView user_detail_type_value_tv;
    private String[] feedback_type_array;
    /**
     * Holds the selected type as a string, one more than the type's position in
     * `feedback_type_array`; "1" matches the first entry.
     */
    private String typeId = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
        // The type array must load before the views, since the type dialog and the success reset
        // both index into it.
        initData();
        initViews();
        initToolbar();
    }

    private void initData() {
        feedback_type_array = getResources().getStringArray(R.array.feedback_type_array);
    }

    private void initToolbar() {
        // Submission is wired to the custom toolbar's `rightBt` field, not to a menu item.
        toolBar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atempSaveFeedBack();

            }
        });
    }

    /**
     * 提交反馈
     */
    protected void atempSaveFeedBack() {
        // A blank message stops here with a toast, and no request is sent.
        if (StringUtil.isBlank(user_detail_feedback_message_tv.getText()
                .toString())) {
            Util.sendToast(R.string.feed_back_text_null_error);
        } else {
            FeedBackSend feedBack = new FeedBackSend();
            feedBack.setTypeId(typeId);
            feedBack.setContent(user_detail_feedback_message_tv.getText()
                    .toString());
            // The pipe is escaped because `split` takes a regex. At least five fields are needed.
            // For "a|b|c|d|e", the system is a, the company b, the product c, the version e, and d
            // is not used.
            String[] terminalInfo = PlatformUtil.getClientInfo().split(
                    "\\|");
            feedBack.setTerminalCompany(terminalInfo[1]);
            feedBack.setTerminalProduct(terminalInfo[2]);
            feedBack.setTerminalSystem(terminalInfo[0]);
            feedBack.setTerminalVersion(terminalInfo[4]);
            // Both callbacks below call `hideProgress`, so the indicator clears whether the
            // request succeeds or fails.
            showProgress("");
            SettingHelper.sendFeedback(feedBack,
                    new GotResultCallback<BaseResultWithAuth>() {

                        @Override
                        public void onSuccess(BaseResultWithAuth result) {
                            hideProgress();
                            // 清空表单，提示反馈成功
                            setTextToView(feedback_type_array[0], 1);
                            user_detail_feedback_message_tv.setText("");
                            Util.alertInfo(FeedBackActivity.this, getString(R.string.feedback_alert_string));
                        }

                        @Override
                        public void onFailed(Exception e, String msg) {
                            Util.sendToast(msg);
                            hideProgress();
                        }
                    });
        }
    }

    private void initViews() {
        user_detail_feedback_message_tv = ((EditText) findViewById(R.id.user_detial_feedback_message_tv));
        user_detail_type_value_tv = ((TextView) findViewById(R.id.user_detial_type_value_tv));
        RelativeLayout select_feedback_type = (RelativeLayout) findViewById(R.id.select_feedback_type);
        select_feedback_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectFeedBackType();

            }
        });
        final TextView phoneTv = (TextView) findViewById(R.id.phone_tv);
        final String number = getString(R.string.impersonality_number_feedback);
        phoneTv.setText(Html.fromHtml("<u>" + number + "</u>"));
        phoneTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is shown with spaces but dialed with them removed.
                PhoneUtil.openCallActivity(FeedBackActivity.this, number.replace(" ", ""));
            }
        });
    }

    /**
     * 选择反馈类型
     */
    protected void selectFeedBackType() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.service_type_Feed))
                .setItems(feedback_type_array,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The list position `which` maps to a `typeId` of `which` plus 1,
                                // so position 2 gives "3". Only positions 0 to 3 are handled, and
                                // the array must hold at least four entries.
                                switch (which) {
                                    case 0:
                                        setTextToView(feedback_type_array[0], 1);
                                        break;
                                    case 1:
                                        setTextToView(feedback_type_array[1], 2);
                                        break;
                                    case 2:
                                        setTextToView(feedback_type_array[2], 3);
                                        break;
                                    case 3:
                                        setTextToView(feedback_type_array[3], 4);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }).show();
    }

    protected void setTextToView(String whichText, int index) {
        // Keeps the stored id and the visible label in step.
        typeId = String.valueOf(index);
        user_detail_type_value_tv.setText(whichText);
    }
}
