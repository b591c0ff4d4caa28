/*
 * Edits the billing details (title, address, receiver and phone) for a charge and hands them back
 * to the caller. onCreate reads a BillingInfo from the "ext_billing_info" extra, which may be
 * absent. It wires the toolbar save button and one shared text watcher, then fills the fields from
 * that info or, when there is none, from the cached own contact. The save button is enabled only
 * while all four fields are non-blank, and every edit rechecks this. Saving writes the four fields
 * into the info object and returns it under the same key with RESULT_OK.
 */
package com.zallevan.vcall.modules.setting.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.setting.dto.BillingInfo;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.view.Toolbar;

public class BillingActivity extends BaseSessionActivity {
    @ViewInject(R.id.billing_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.title_value_tv)
    private EditText titleEt;
    @ViewInject(R.id.address_value_tv)
    private EditText addressEt;
    @ViewInject(R.id.receiver_value_tv)
    private EditText receiverEt;
    @ViewInject(R.id.phone_value_tv)
    private EditText phoneEt;
    @ViewInject(R.id.select1)
    private RadioButton type1Rb;
    @ViewInject(R.id.select2)
    private RadioButton type2Rb;
    @ViewInject(R.id.more_ly)
    private LinearLayout moreLy;
    /**
     * Holds the object received from the caller, or null. onSave fills it in place, creating one
     * if needed, and sends it back.
     */
    private BillingInfo info;

    /**
     * Choosing select1 hides moreLy and choosing select2 shows it, and each choice swaps both
     * button labels to alternate strings. The chosen type only changes the layout, because onSave
     * reads just the four text fields.
     */
    @OnRadioGroupCheckedChange(R.id.type_rg)
    public void onTypeChange(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.select1:
                moreLy.setVisibility(View.GONE);
                type1Rb.setText(R.string.billing_type_1_1);
                type2Rb.setText(R.string.billing_type_2);
                break;
            case R.id.select2:
                moreLy.setVisibility(View.VISIBLE);
                type1Rb.setText(R.string.billing_type_1);
                type2Rb.setText(R.string.billing_type_2_1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        ViewUtils.inject(this);
        // The extra may be missing, which leaves info null; initValues and onSave both handle that
        // case.
        info = (BillingInfo) getIntent().getSerializableExtra("ext_billing_info");

        // initViews runs first so the watchers are already attached when initValues calls setText.
        // Prefilled text then fires afterTextChanged and re-evaluates the save button.
        initViews();
        initValues(info);
    }

    private void initViews() {
        toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        titleEt.addTextChangedListener(textWatcher);
        addressEt.addTextChangedListener(textWatcher);
        receiverEt.addTextChangedListener(textWatcher);
        phoneEt.addTextChangedListener(textWatcher);

        // The fields are still empty at this point, so the button starts out disabled.
        refreshRightBtStatus();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshRightBtStatus();
        }
    };

    /**
     * All four fields must pass StringUtil.isNotBlank. For example, with title, address and
     * receiver filled but phone empty, the button stays disabled.
     */
    private void refreshRightBtStatus() {
        toolbar.rightBt.setEnabled(StringUtil.isNotBlank(titleEt.getText().toString())
                && StringUtil.isNotBlank(addressEt.getText().toString())
                && StringUtil.isNotBlank(receiverEt.getText().toString())
                && StringUtil.isNotBlank(phoneEt.getText().toString()));
    }

    private void onSave() {
        if(info == null){
            info = new BillingInfo();
        }
        info.setTitle(titleEt.getText().toString());
        info.setAddress(addressEt.getText().toString());
        info.setAddressee(receiverEt.getText().toString());
        info.setTelNumber(phoneEt.getText().toString());
        Intent data = new Intent();
        data.putExtra("ext_billing_info", info);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * When no info was passed, only receiver and phone are prefilled, from the own contact if the
     * cache has one. Title and address are left empty, so the save button remains disabled.
     */
    private void initValues(BillingInfo info) {
        if(info == null){
            MyContacts me = ContactsCache.getInstance().getMe();
            if(me != null) {
                receiverEt.setText(me.getName());
                phoneEt.setText(me.getMobileNumber());
            }
        } else {
            titleEt.setText(info.getTitle());
            addressEt.setText(info.getAddress());
            receiverEt.setText(info.getAddressee());
            phoneEt.setText(info.getTelNumber());
        }
    }
}
