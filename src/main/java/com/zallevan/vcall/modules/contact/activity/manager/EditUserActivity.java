/*
 * Reuses the add-user form to edit an existing contact. start() passes the contact as the
 * "contacts" extra and launches the screen for a result. After the parent builds the form,
 * onCreate retitles the toolbar, fills the fields from the contact, locks the id and resolves the
 * department through ContactDataUpdate. submitInfo is overridden to call editUser instead of
 * addUser. On success, local data is updated as when adding, and the edited contact goes back to
 * the caller under "ext_edited_contacts" with RESULT_OK.
 */
package com.zallevan.vcall.modules.contact.activity.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.ContactsManagerHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.ServerContacts;
import com.zallevan.vcall.modules.contact.dto.result.AddUserResult;
import com.zallevan.vcall.modules.contact.dto.send.CreateNewUser;
import com.zallevan.vcall.utils.Util;

/**
 * 修改员工信息界面
 */
public class EditUserActivity extends AddUserActivity {

    /**
     * Null when the extra is missing; the form then stays empty, but submitting still goes through
     * editUser.
     */
    private MyContacts currentUser;

    public static void start(Activity activity, MyContacts contacts, int requestCode) {
        Intent intent = new Intent(activity, EditUserActivity.class);
        intent.putExtra("contacts", contacts);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it sets the layout and binds the fields used
        // below.
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.admin_edit_account);
        currentUser = (MyContacts) getIntent().getSerializableExtra("contacts");
        if (currentUser != null) {
            initViewsValue();
        }
    }

    private void initViewsValue() {
        idEt.setText(currentUser.getId());
        // Disabling the field keeps the submitted id equal to the existing user's, since
        // attemptAddUser still reads the id from this field.
        idEt.setEnabled(false);
        nameEt.setText(currentUser.getName());
        jobEt.setText(currentUser.getJob());
        mobileEt.setText(currentUser.getMobileNumber());
        phoneEt.setText(currentUser.getIpPhone());
        mailEt.setText(currentUser.getEmail());
        // If no department is found this stays null, showDeptText does nothing, and attemptAddUser
        // asks for a department before submitting.
        selectDept = ContactDataUpdate.getInstance().getDeptContacts(currentUser);
        showDeptText();
    }

    @Override
    protected void submitInfo(CreateNewUser createNewUser) {
        showProgress("");
        ContactsManagerHelper.editUser(createNewUser, new GotResultCallback<AddUserResult>() {
            @Override
            public void onSuccess(AddUserResult result) {
                hideProgress();
                ServerContacts serverContacts = result.getData();
                MyContacts myResult = null;
                if (serverContacts != null) {
                    myResult = serverContacts.toMyContacts();
                    ContactDataUpdate.getInstance().addOrUpdateContacts(myResult);
                    ContactsCache.getInstance().removeCacheByUserId(myResult.getId());
                }
                // Called even when the response has no contact, in which case the caller receives
                // null under the extra.
                finishEdit(myResult);
            }

            @Override
            public void onFailed(Exception e, String msg) {
                hideProgress();
                Util.sendToast(msg);
            }
        });
    }

    private void finishEdit(MyContacts resultContacts) {

        Intent data = new Intent();
        data.putExtra("ext_edited_contacts", resultContacts);
        // The result is set before finish so the caller's onActivityResult receives it.
        setResult(RESULT_OK, data);
        finish();
    }
}
