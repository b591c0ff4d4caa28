/*
 * Builds the settings tab, which shows the user's photo, name and enterprise balance and opens the
 * profile, charge, feedback, share, invite, about and web screens on click. The balance is shown
 * first from the value stored in Parmater, then fetched from the server, saved back and redrawn.
 * onResume redraws only the stored value. A RESULT_OK return from the profile screen (request 500)
 * reloads the photo and name, and one from the charge screen (301) fetches the balance again.
 */
package com.zallevan.vcall.modules.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.setting.PayHelper;
import com.zallevan.vcall.modules.setting.ShareDialogBuilder;
import com.zallevan.vcall.modules.setting.activity.pay.ChargeActivity;
import com.zallevan.vcall.modules.setting.dto.result.GetBalanceResult;
import com.zallevan.vcall.modules.setting.dto.send.GetBalance;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.CircleImageView;
import com.zallevan.vcall.view.SlideSwitch;

/**
 * 
 * @description:设置
 *
 */
public class SettingFragment extends BaseFragment {
    @ViewInject(R.id.enterprise_balance_value_tv)
    private TextView entBalanceTv;
    
    @Override
    public SpannableStringBuilder getTitle() {
        return new SpannableStringBuilder(BaseApp.getContext().getString(R.string.main_tb_me));
    }

	private static final int SET_LANG_REQUEST_CODE = 10;
	private static final int SET_THEME_REQUEST_CODE = 20;
	private static final int LOGO_OFF_REQUEST_CODE = 30;
	public static final String SUPPORT_USER_ID = "sws";
  
    private SharedPreferences mSharedPreferences;
    private View rootView;
    private ImageView themeImageView;
    private TextView langTextView;
    private TextView versionTextView;
    private SlideSwitch pushingSwitch; // 后台运行
    private SlideSwitch msgSwitch; //静音

    private int showLogActivityTimes;
    
    private boolean cfgHasChange = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 导入Fragment布局
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        ViewUtils.inject(this, rootView);
        showLogActivityTimes = 0;
        initViews();
        
        this.initSettingValue();
        
        return rootView;
    }
    
    private TextView themeTextView;
    private TextView nameTextView;
    private TextView jobTextView;
    private TextView supportNameTextView;
    
    private ImageView supportPhotoImageView;
    private ImageView photoImageView;
    
    @ViewInject(R.id.personal_photo_iv)
    private CircleImageView photoView;
    @ViewInject(R.id.personal_name_value)
    private TextView nameView;
    
	private void initSettingValue() {
		this.initBalance();
	}
	
	private void initBalance() {
		this.showBalance(Parmater.getEnterpriseBalance());
		
		GetBalance getBalance = new GetBalance();
		getBalance.setAccountType("1");
		
		PayHelper.getBalance(getBalance, new GotResultCallback<GetBalanceResult>() {
			@Override
			public void onSuccess(GetBalanceResult result) {
				// A response without data counts as a zero balance, which is both saved and shown.
				double balance = 0;
				if (result.getData() != null) {
					balance = result.getData().getAccountBalance();
				}
				
				Parmater.saveEnterpriseBalance(balance);
				
				// The callback can arrive after the fragment is detached. The value is saved
				// either way, but the views are touched only while the fragment is added.
				if (isAdded()) {
					showBalance(balance);
				}
			}

			@Override
			public void onFailed(Exception e, String msg) {
				Util.sendToast(msg);
			}
		});
	}
	
	/**
	 * A negative balance is shown with the arrears string and its absolute value; for example,
	 * -12.5 is passed as 12.5. Zero and above use the normal balance string.
	 */
	private void showBalance(double balance) {
		if (balance >= 0) {
			entBalanceTv.setText(getString(R.string.account_balance_title, StringUtil.get2DecNumber(balance)));
		} else {
			entBalanceTv.setText(getString(R.string.account_balance_arrearage_title, StringUtil.get2DecNumber(0 - balance)));
		}
	}
	
    @OnClick(R.id.info_ll)
    public void clickInfo(View view) {
    	// Request code 500 is matched in onActivityResult. MyDetailActivity sets RESULT_OK after a
    	// successful photo upload, which makes initViews reload the photo and name here.
    	startActivityForResult(new Intent(getActivity(), MyDetailActivity.class), 500);
    }
    
    @OnClick(R.id.enterprise_account_ll)
    public void clickEnterpriseAccount(View view) {
    	// Request code 301 makes a RESULT_OK return fetch the balance from the server again.
    	startActivityForResult(new Intent(getActivity(), ChargeActivity.class), 
    			301);
    }
    
    @OnClick(R.id.feedback_ll)
    public void clickFeedback(View view) {
        startActivity(new Intent(getActivity(), FeedBackActivity.class));
    }
    
    @OnClick(R.id.share_ll)
    public void clickShare(View view) {
    	new ShareDialogBuilder(getActivity()).show();
    }
    
    @OnClick(R.id.invite_ll)
    public void clickInvite(View view) {
    	new ShareDialogBuilder(getActivity(), 1).show();
    }
    
    @OnClick(R.id.more_btn)
    public void clickMore(View view) {
    	PhoneUtil.openWeb(getActivity(), "http://www.company.example/");
    }
    
    @OnClick(R.id.about_ll)
    public void clickAbout(View view) {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The base class is called first. Results other than RESULT_OK, and request codes other
		// than 500 and 301, cause nothing further here.
		super.onActivityResult(requestCode, resultCode, intent);
    	if (resultCode == Activity.RESULT_OK) {
    		switch (requestCode) {
    		case 500:
				initViews();
				break;
    		case 301:
    			this.initBalance();
    			break;
				
			default:
				break;
			}
    	}
    }

    private void initViews() {

        // The profile is looked up by the current user id in ContactsCache. If none is found, the
        // photo and name keep whatever they showed before.
        String id = Parmater.getCurrUserId();
        MyContacts mine = ContactsCache.getInstance().getContactsByUserId(id);
        if (mine != null) {
    	  BitmapUtil.displayUserPhoto(photoView,  mine);
    	  nameView.setText(mine.getName());
        }
        }
    
    @Override
	public void onResume() {
		super.onResume();
				
		// Only the locally stored balance is redrawn here. No server request is made, so a newer
		// balance appears only after the next fetch in initBalance.
		this.refreshValues();
	}
    
	private void refreshValues() {
		this.showBalance(Parmater.getEnterpriseBalance());
	}
    
}
