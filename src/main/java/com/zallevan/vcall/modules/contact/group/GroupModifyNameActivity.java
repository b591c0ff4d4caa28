/*
 * Screen that renames one contact group. The caller passes a GroupContacts as the serializable
 * extra "ext_group_contacts" and starts the screen for a result. onCreate fills the field with the
 * current name, and the toolbar's right button sends the new name, group id and current members to
 * the server through GroupHelper. On success the returned group is saved locally and the renamed
 * GroupContacts goes back under the same key with RESULT_OK.
 */
package com.zallevan.vcall.modules.contact.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.contact.group.dto.result.CreateGroupResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.send.SendUpdateGroup;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.Toolbar;

/**
 * 修改群组名称
 */
public class GroupModifyNameActivity extends BaseSessionActivity {

	@ViewInject(R.id.group_name_toolbar)
	private Toolbar modifyNameToolbar;

	@ViewInject(R.id.name_et)
	private EditText nameEt;

	private GroupContacts mGroupContacts = null;

	/**
	 * @param requestCode 标志
	 */
	public static void start(Activity activity, GroupContacts mGroup,
			int requestCode) {
		// This extra key must match the one onCreate reads and the one the result carries.
		activity.startActivityForResult(new Intent(activity,
				GroupModifyNameActivity.class).putExtra(
				"ext_group_contacts", mGroup), requestCode);
	}

	@OnClick(R.id.clear_name)
	public void onClearClick(View clear) {
		nameEt.setText("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_group_name);

		ViewUtils.inject(GroupModifyNameActivity.this);

		mGroupContacts = (GroupContacts) getIntent().getSerializableExtra(
				"ext_group_contacts");
		// With no group there is nothing to rename, so the screen closes at once and no listener
		// is set.
		if (mGroupContacts == null) {
			finish();
		} else {
			nameEt.setText(mGroupContacts.getName());
			// Puts the cursor after the existing name; skipped when the name is blank.
			if(StringUtil.isNotBlank(mGroupContacts.getName())){
			    nameEt.setSelection(mGroupContacts.getName().length());
			}

			modifyNameToolbar.rightBt
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							modifyName(nameEt.getText().toString());
						}
					});
		}
	}

	private void modifyName(final String s) {
		// Blank names are refused with a toast, and nothing is sent.
		if (StringUtil.isBlank(s)) {
			Util.sendToast(R.string.group_name_title_null_error);
			return;
		}

        SendUpdateGroup sendUpdateGroup = new SendUpdateGroup();
        // The group id must be numeric text, otherwise parseInt throws.
        sendUpdateGroup.setGroupId(Integer.parseInt(mGroupContacts.getId()));
        sendUpdateGroup.setJsonMembers(
                GroupHelper.contactsToMember(mGroupContacts.getMembers()));
        sendUpdateGroup.setGroupName(s);
		showProgress(R.string.save_progress);
        GroupHelper.updateGroup(sendUpdateGroup,
                new GotResultCallback<CreateGroupResultWithAuth>() {

					@Override
					public void onSuccess(CreateGroupResultWithAuth result) {
						hideProgress();
						// The local copy is renamed, and the server's group data is written
						// through modifyGroup, which also notifies group watchers.
						mGroupContacts.setName(s);
						GroupManager.getInstance().modifyGroup(
								result.getData());

						// 返回修改后的群组
						Intent data = new Intent();
						data.putExtra("ext_group_contacts",
								mGroupContacts);
						setResult(RESULT_OK, data);
						finish();
                    }

					@Override
					public void onFailed(Exception e, String message) {
						// On failure the screen stays open and shows the server message, so the
						// user can try again.
						hideProgress();
						Util.sendToast(message);
					}
				});
	}
}
