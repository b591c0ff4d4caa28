/*
 * Collects a new user's details from a form, checks that an id, a name and a department are
 * present, builds a CreateNewUser request and sends it through ContactsManagerHelper.addUser. The
 * department is picked in SelectDepartmentActivity, started for a result, and onActivityResult
 * stores the returned department in selectDept and shows its label. On success the returned server
 * contact is written into the local contact data, its cache entry is dropped and the screen
 * closes. On failure the message is toasted and the form stays open. The fields and submitInfo are
 * protected so a subclass can prefill the form and change the submit call.
 */
package com.zallevan.vcall.modules.contact.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.ContactsDataUtil;
import com.zallevan.vcall.modules.contact.ContactsManagerHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.ServerContacts;
import com.zallevan.vcall.modules.contact.dto.result.AddUserResult;
import com.zallevan.vcall.modules.contact.dto.send.CreateNewUser;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

public class AddUserActivity extends BaseSessionActivity {
    @ViewInject(R.id.id_et)
    protected EditText idEt;
    @ViewInject(R.id.name_et)
    protected EditText nameEt;
    @ViewInject(R.id.job_et)
    protected EditText jobEt;
    @ViewInject(R.id.mobile_et)
    protected EditText mobileEt;
    @ViewInject(R.id.phone_et)
    protected EditText phoneEt;
    @ViewInject(R.id.mail_et)
    protected EditText mailEt;

    @ViewInject(R.id.dept_value_tv)
    protected TextView deptTv;

    @ViewInject(R.id.new_user_toolbar)
    protected Toolbar toolbar;

    /**
     * Department chosen for the user; it stays null until one is picked or a subclass sets it, and
     * attemptAddUser refuses to submit while it is null.
     */
    protected MyContacts selectDept;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        // ViewUtils.inject fills the @ViewInject fields, and findViews then assigns the same
        // fields again with findViewById; both must run before initViews, which dereferences
        // toolbar.
        ViewUtils.inject(this);

        findViews();
        initViews();
    }

    private void findViews() {
        idEt = (EditText) findViewById(R.id.id_et);
        nameEt = (EditText) findViewById(R.id.name_et);
        jobEt = (EditText) findViewById(R.id.job_et);
        mobileEt = (EditText) findViewById(R.id.mobile_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        mailEt = (EditText) findViewById(R.id.mail_et);
        deptTv = (TextView) findViewById(R.id.dept_value_tv);
        toolbar = (Toolbar) findViewById(R.id.new_user_toolbar);
        deptTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection to the picker; request code 107 must match the case
                // handled in onActivityResult.
                SelectDepartmentActivity.start(AddUserActivity.this, selectDept, 107);
            }
        });
    }

    private void initViews() {
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptAddUser();
            }
        });
    }

    /**
     * Checks run in the order id, name, department, and the first failure toasts and returns, so
     * only one error shows at a time; job, mobile, phone and mail are optional and are sent as
     * typed, even when empty.
     */
    private void attemptAddUser() {
        String id = this.idEt.getText().toString();
        if (StringUtil.isBlank(id)) {
            Util.sendToast(R.string.new_user_id_empty_error);
            return;
        }

        String name = this.nameEt.getText().toString();
        if (StringUtil.isBlank(name)) {
            Util.sendToast(R.string.new_user_name_empty_error);
            return;
        }

        if (selectDept == null) {
            Util.sendToast(R.string.new_user_dept_empty_error);
            return;
        }

        CreateNewUser createNewUser = new CreateNewUser();
        createNewUser.setUserId(id);
        createNewUser.setUserName(name);
        // The English name and English position are filled from the same inputs as the name and
        // position.
        createNewUser.setNameEN(name);
        // The department is sent by its id, not by its display text.
        createNewUser.setDepartmentName(selectDept.getId());
        createNewUser.setPosition(jobEt.getText().toString());
        createNewUser.setPositionEn(jobEt.getText().toString());
        createNewUser.setMobile(mobileEt.getText().toString());
        createNewUser.setTelephoneNum(phoneEt.getText().toString());
        createNewUser.setMail(mailEt.getText().toString());

        submitInfo(createNewUser);
    }

    /**
     * The progress indicator stays up until either callback hides it.
     */
    protected void submitInfo(CreateNewUser createNewUser) {
        showProgress("", true);
        ContactsManagerHelper.addUser(createNewUser, new GotResultCallback<AddUserResult>() {
            @Override
            public void onSuccess(AddUserResult result) {
                hideProgress();
                ServerContacts serverContacts = result.getData();
                // When the response carries no contact, local data is left untouched but the
                // screen still finishes.
                if (serverContacts != null) {
                    MyContacts myContacts = serverContacts.toMyContacts();
                    ContactDataUpdate.getInstance().addOrUpdateContacts(myContacts);
                    // Updates the local contact first, then removes any cached entry for that id.
                    ContactsCache.getInstance().removeCacheByUserId(myContacts.getId());
                }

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

        // Only RESULT_OK with code 107 and non-null data replaces the selection, so cancelling the
        // picker keeps the previous department.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 107:
                    if (data != null) {
                        selectDept = (MyContacts) data.getSerializableExtra("ext_select_department");
                        showDeptText();
                    }
                    break;
            }
        }
    }

    protected void showDeptText() {
        if (selectDept == null) {
            return;
        }
        // An empty department id is shown as the root label built from the enterprise name; any
        // other id is shown as its full department path.
        if ("".equals(selectDept.getId())) {
            deptTv.setText(getString(R.string.admin_root_dept_name, Parmater.getEntName()));
        } else {
            String path = ContactsDataUtil.getFullDeptPath(selectDept.getId());
            deptTv.setText(path);
        }
    }
}
