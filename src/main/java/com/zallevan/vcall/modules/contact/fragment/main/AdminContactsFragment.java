/*
 * Shows the contacts screen's administration panel. It has a toolbar whose left button closes the
 * panel, and buttons to invite users, edit departments, open a help page and hand the admin role
 * to another contact. The handover is a round trip: AdminChangeActivity is started for a result,
 * and the chosen contact comes back in onActivityResult. sendChange then posts it through
 * ContactDataUpdate, and on success the local admin record is switched and the hosting
 * BaseContactsActivity hides this fragment. AdminListAdapter draws admin rows over the shared
 * mAdmins list.
 */
package com.zallevan.vcall.modules.contact.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.manager.AdminChangeActivity;
import com.zallevan.vcall.modules.contact.activity.manager.ModifyDepartmentActivity;
import com.zallevan.vcall.modules.contact.adapter.ContactsBaseAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.send.SendChangeAdmin;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.modules.setting.ShareDialogBuilder;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class AdminContactsFragment extends BaseContactFragment {

    @ViewInject(R.id.contact_toolbar)
    protected Toolbar toolbar;

    /**
     * Every adapter built by getAdminAdapter keeps this same list object rather than a copy, so
     * entries added here appear after the adapter is notified.
     */
    protected List<MyContacts> mAdmins = new ArrayList<MyContacts>();

    private BaseContactsActivity.OnUpdateComplete onAdminUpdate = new BaseContactsActivity.OnUpdateComplete() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(String msg) {
            Util.sendToast(msg);
        }
    };

    @Override
    public SpannableStringBuilder getTitle() {
        return new SpannableStringBuilder(getString(R.string.main_tb_contact));
    }

    protected AdminListAdapter getAdminAdapter() {
        return new AdminListAdapter(getActivity(), mAdmins);
    }

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_admin_contact, container,
                false);
        // xUtils injection fills the @ViewInject fields and binds the @OnClick handlers below. The
        // toolbar is then looked up by id again, so initToolbar has a view even if injection left
        // the field unset.
        ViewUtils.inject(this, rootView);
        toolbar = (Toolbar) rootView.findViewById(R.id.contact_toolbar);
        initToolbar();
        return rootView;
    }

    private void initToolbar() {
        toolbar.leftBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContactsActivity().hideAdminContactsFragment();
            }
        });
    }

    @OnClick(R.id.add_invite_user)
    protected void addInviteUser(View v) {
        new ShareDialogBuilder(getActivity(), 1).show();
    }

    @OnClick(R.id.add_department_manager)
    protected void addModifyDeptment(View v) {
        ModifyDepartmentActivity.startRoot(getActivity());
    }

    @OnClick(R.id.add_admin_change)
    protected void addAdminChange(View v) {
        // Request code 700 links this launch to the matching case in onActivityResult, so the two
        // values must change together.
        startActivityForResult(new Intent(getActivity(),
                AdminChangeActivity.class), 700);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing. A result with no data, or without a "selectContact"
        // extra, is ignored too, so no request is sent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 700:
                    if (data != null) {
                        MyContacts contacts = (MyContacts) data.getSerializableExtra("selectContact");
                        if (contacts != null) {
                            sendChange(contacts.getId());
                        }
                    }
                    break;
                default:
                    break;
            }


        }
    }

    /**
     * Sends the handover for the contact with the given id while a progress dialog covers the
     * request. hideProgress runs on both the success and failure paths, so the dialog is taken
     * down either way; on failure the panel stays open.
     */
    private void sendChange(final String id) {
        SendChangeAdmin changeAdmin = new SendChangeAdmin();
        changeAdmin.setUserId(id);
        showProgress(getString(R.string.save_progress), false);
        ContactDataUpdate.getInstance().changeAdmin(changeAdmin, new GotResultCallback<BaseResultWithAuth>() {
            @Override
            public void onSuccess(BaseResultWithAuth result) {
                hideProgress();
                // The cached admin changes only after the server accepts the request, so a failed
                // request leaves local state as it was.
                ContactDataUpdate.getInstance().changeLocalAdmin(id);
                getContactsActivity().hideAdminContactsFragment();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                Util.sendFailedVToast("这不是bug，我还在等待接口...");
                hideProgress();
            }
        });
    }

    @OnClick(R.id.contact_admin_des_bt)
    public void onClickAdminDes(View v) {
        PhoneUtil.openWeb(getActivity(), "http://www.vendor.example/help.html");
    }

    @Override
    protected boolean isNeedShowPreTitleForFragment() {
        return true;
    }

    /**
     * The adapter works over the list it is given and counts a null list as empty. The context
     * must be a BaseContactsActivity, because the constructor casts it for the superclass; any
     * other context throws ClassCastException.
     */
    public class AdminListAdapter extends ContactsBaseAdapter {

        protected List<MyContacts> mAdmins;

        protected Context context;

        public AdminListAdapter(Context context, List<MyContacts> datas) {
            super((BaseContactsActivity) context);
            this.mAdmins = datas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mAdmins != null ? mAdmins.size() : 0;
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
            // View-holder reuse: a new row is inflated once and its views are cached in the tag,
            // and recycled rows read them back instead of searching by id again. The check box is
            // looked up but not bound here.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = AdminContactsFragment.this.getContactsActivity()
                        .getLayoutInflater().inflate(R.layout.contact_admin_row,
                                parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (CircleImageView) convertView
                        .findViewById(R.id.contact_list_personal_photo_iv);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.contact_list_personal_name_tv);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.contact_list_personal_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyContacts myContacts = mAdmins.get(position);

            // A null entry skips binding, so the row keeps whatever photo and name its view
            // already showed.
            if (myContacts != null) {
                BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
                holder.tvName.setText(myContacts.getName());
            }
            return convertView;
        }
    }
}
