/*
 * Completes a registration begun on an earlier screen by collecting a password, its confirmation,
 * an enterprise name and a user name, then submitting it and handing the outcome back to the
 * caller. The caller passes a partly filled RegistUser through start, and attempFinishRegist fills
 * in the remaining fields from the form before sending it through MainHelper. Watchers on the four
 * fields and on the service checkbox keep the finish button enabled only while every field is
 * non-blank and the box is checked. Typing in the enterprise field asks the server for matching
 * registered names, and these refill the entNames list behind the drop-down. When the success
 * screen returns RESULT_OK, its result is passed up and this screen closes.
 */
package com.zallevan.vcall.modules.main.activity.regist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.main.MainHelper;
import com.zallevan.vcall.modules.main.dto.result.GetRegistedEntNames;
import com.zallevan.vcall.modules.main.dto.result.RegistUserResult;
import com.zallevan.vcall.modules.main.dto.send.GetRegistEnt;
import com.zallevan.vcall.modules.main.dto.send.RegistUser;
import com.zallevan.vcall.modules.setting.activity.ServiceActivity;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistPasswordActivity extends BaseActivity {

    @ViewInject(R.id.title_et)
    private AutoCompleteTextView titleEt;

    /**
     * Backing list shared with titleAdapter. Each lookup response clears it and refills it in
     * place, so the adapter shows the new names after notifyDataSetChanged and is never replaced.
     */
    private List<String> entNames = new ArrayList<String>();

    /**
     * Null until initTitleEditText runs, which is why the lookup callback checks it before
     * notifying.
     */
    EntNamesAdapter titleAdapter = null;

    @ViewInject(R.id.name_et)
    private EditText nameEt;

    @ViewInject(R.id.passwd_et)
    private EditText passwdEt;

    @ViewInject(R.id.re_passwd_et)
    private EditText rePasswdEt;

    @ViewInject(R.id.service_cb)
    private CheckBox serviceCb;

    @ViewInject(R.id.regist_finish_bt)
    private Button finishBt;

    /**
     * The RegistUser goes in as a serializable extra under "registUser", the key
     * attempFinishRegist reads back. The calling activity receives this screen's result under
     * requestCode.
     */
    public static void start(Activity activity, RegistUser registUser, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegistPasswordActivity.class)
                .putExtra("registUser", registUser), requestCode);
    }

    @OnClick(R.id.regist_finish_bt)
    protected void onClickFinish(View view) {
        attempFinishRegist();
    }

    @OnClick(R.id.service_link)
    protected void onServiceLinkClick(View view) {
        startActivity(new Intent(this, ServiceActivity.class));
    }

    /**
     * Each edit of the enterprise field sends a lookup with the field's whole current text, so
     * typing "abc" sends three requests. It also refreshes the button like the other watchers.
     */
    private TextWatcher entNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                getRegistedEnterNames(s.toString());
            }
            refreshFinishBtStatus();
        }
    };

    /**
     * One instance is shared by the user name and both password fields, because all three only
     * affect whether the finish button is enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshFinishBtStatus();
        }
    };

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            refreshFinishBtStatus();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_password);
        ViewUtils.inject(this);
        init();
        // Watchers fire only on later edits, so the button state is computed once here for the
        // fields as they are first laid out.
        refreshFinishBtStatus();
    }

    /**
     * Sends key as a lookup request. On success the previous names are replaced by the names of
     * the non-null entries returned. A failure is only logged and leaves the current suggestions
     * as they are.
     */
    private void getRegistedEnterNames(String key) {
        GetRegistEnt getRefistEnt = new GetRegistEnt();
        getRefistEnt.setKey(key);
        MainHelper helper = new MainHelper();
        helper.getRegistedEntNames(getRefistEnt, new GotResultCallback<GetRegistedEntNames>() {

            @Override
            public void onSuccess(GetRegistedEntNames result) {
                // A response without data keeps the previous suggestions rather than clearing
                // them.
                if (result.getData() != null) {
                    entNames.clear();
                    for (GetRegistedEntNames.RegistedEnt ent : result.getData()) {
                        if (ent != null) {
                            entNames.add(ent.getName());
                        }
                    }
                    if (titleAdapter != null) {
                        titleAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                LogUtil.print(msg);
            }
        });
    }

    private void init() {
        titleEt.addTextChangedListener(entNameWatcher);
        nameEt.addTextChangedListener(textWatcher);
        passwdEt.addTextChangedListener(textWatcher);
        rePasswdEt.addTextChangedListener(textWatcher);
        serviceCb.setOnCheckedChangeListener(onCheckedChangeListener);
        initTitleEditText();
    }

    private void initTitleEditText() {
        // A threshold of 1 lets the drop-down open after a single typed character.
        titleEt.setThreshold(1);
        titleEt.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        titleEt.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        titleAdapter = new EntNamesAdapter(this, R.layout.register_ent_name_row, entNames);
        titleEt.setAdapter(titleAdapter);
        // Picking a suggestion writes it into the field and moves the cursor to its end. Setting
        // the text fires entNameWatcher again, so one more lookup is sent for the chosen name.
        titleEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (entNames != null) {
                    String selectedName = (String)parent.getItemAtPosition(position);
                    if (StringUtil.isNotBlank(selectedName)) {
                        titleEt.setText(selectedName);
                        titleEt.setSelection(selectedName.length());
                    }
                }
            }
        });
    }

    /**
     * The checks run in a fixed order, and each failure shows its own toast and stops without
     * sending anything: password format, then password match, then an enterprise name of at least
     * 3 characters. For example, "ab" fails the last check. The user name is only held to the
     * button's non-blank rule.
     */
    private void attempFinishRegist() {
        String passwd = passwdEt.getText().toString();
        String rePasswd = rePasswdEt.getText().toString();
        if (!checkPasswdFormat(passwd)) {
            Util.sendToast(R.string.regist_password_invalid);
            return;
        }
        if (!passwd.equals(rePasswd)) {
            Util.sendToast(R.string.regist_password_different);
            return;
        }
        String entName = titleEt.getText().toString();
        if (StringUtil.isBlank(entName) || entName.length() < 3) {
            Util.sendToast(R.string.regist_ent_name_too_short);
            return;
        }
        // The remaining fields are set on the RegistUser read from the launch extra, and that
        // object is what gets sent.
        RegistUser registUser = (RegistUser) getIntent().getSerializableExtra("registUser");
        registUser.setPassword(passwd);
        registUser.setEntName(entName);
        registUser.setUserName(nameEt.getText().toString());
        // The progress indicator is hidden in both callbacks, so it never stays up after the
        // request ends.
        showProgress();
        MainHelper helper = new MainHelper();
        helper.registUser(registUser, new GotResultCallback<RegistUserResult>() {

            @Override
            public void onSuccess(RegistUserResult result) {
                hideProgress();
                // A data value of 1 opens the success screen in its new-domain form, and any other
                // value opens its other form. Request code 2200 is the one onActivityResult waits
                // for.
                RegistSuccessActivity.start(RegistPasswordActivity.this, result.getData() == 1, 2200);
            }

            @Override
            public void onFailed(Exception e, String msg) {
                hideProgress();
                Util.sendToast(msg);
            }
        });
    }

    /**
     * Accepts only letters and digits, with a length of 6 to 16. For example, "abc123" passes,
     * "abc12" fails at 5 characters and "abc_123" fails on the underscore. A null argument gives
     * false.
     */
    private boolean checkPasswdFormat(String passwd) {
        boolean result = false;
        if (passwd != null) {
            Pattern p = Pattern.compile("[0-9,a-z,A-Z]*");
            Matcher m = p.matcher(passwd);
            result = m.matches() && passwd.length() >= 6 && passwd.length() <= 16;
        }
        return result;
    }

    /**
     * The button needs all four fields non-blank plus the service checkbox checked. Validating the
     * content itself is left to attempFinishRegist.
     */
    private void refreshFinishBtStatus() {
        finishBt.setEnabled(StringUtil.isNotBlank(titleEt.getText().toString())
                && StringUtil.isNotBlank(nameEt.getText().toString())
                && StringUtil.isNotBlank(passwdEt.getText().toString())
                && StringUtil.isNotBlank(rePasswdEt.getText().toString())
                && serviceCb.isChecked());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2200:
                    // Only when the success screen asked for auto login is the entered password
                    // added under "registed_passwd", so the caller can sign in with it. Otherwise
                    // data is passed up as received.
                    if (data != null && RegistSuccessActivity.ACTION_AUTO_LOGIN.equals(data.getAction())) {
                        data.putExtra("registed_passwd", passwdEt.getText().toString());
                    }
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Replaces ArrayAdapter's default prefix filter with one that does not narrow entNames. The
     * drop-down therefore shows whatever the last server lookup put in the list.
     */
    private class EntNamesAdapter extends ArrayAdapter<String> {
        private EntNamesAdapter.ArrayFilter mFilter = null;

        public EntNamesAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public Filter getFilter() {
            // Created on first request and reused afterwards.
            if (mFilter == null) {
                mFilter = new EntNamesAdapter.ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence prefix) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                EntNamesAdapter.this.notifyDataSetChanged();
            }
        }

    }
}
