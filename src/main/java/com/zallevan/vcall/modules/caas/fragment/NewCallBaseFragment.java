/*
 * Manages the caller side of a call screen: the chosen caller, as a MyContacts, is kept as the tag
 * of callerTextView, and that tag is the shared state read by the id, number-type, number and
 * duplicate checks and by the display-mode logic. setBaseListener seeds the tag with the current
 * user and derives the display mode, then routes clicks to the number-type dialog, the contact
 * picker (request 104) or the display-mode dialog. After any change of caller or number type,
 * showCaller, setDefaultDisplayModeByCallerNumType and showDisplayNumberMode run in that order, so
 * the header is built from the updated tag. startCall sends the request through CaasHelper, and
 * startCallback opens the call panel when the user is the host or shows a toast otherwise.
 */
package com.zallevan.vcall.modules.caas.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.CaasHelper;
import com.zallevan.vcall.modules.caas.activity.MultiCallPanelActivity;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.activity.SelectOneContactsActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.BlueButtonDialog;

/**
 * Subclasses must assign callerTextView, callerAction, displayModeAction and
 * displayNumModeTextView before setBaseListener runs, because every method here reads them.
 */
public class NewCallBaseFragment extends NewBaseFragment {

    /**选择主叫*/
    public static final int REQUEST_CODE_CHANGE_CALLER = 20;
    /**主叫*/
    protected TextView callerTextView;
    /**功能按钮：主叫*/
    protected ImageView  callerAction;
    /** 显示的号码模式<br/>
     * 0 集团名称 <br/>1 个人号码*/
    protected int displayNumberMode =  0;
    /**显示号码模式：集团名称与个人号码 变更按钮*/
    protected ImageView  displayModeAction;
    /**显示呼叫模式*/
    protected TextView   displayNumModeTextView;
    /**是否支持SIP通话*/
    private boolean enableSipCall = true;
    
    @Override
    protected void setBaseListener() {
    	
    	// If getMe returns null, showCaller leaves the tag unset, getCallerNumType then yields
    	// "-1" and the display mode becomes 1.
    	MyContacts contacts = ContactsCache.getInstance().getMe();
    	
    	// The caller must be shown first because both display-mode steps read it back from the
    	// tag.
    	showCaller(contacts);
    	setDefaultDisplayModeByCallerNumType();
    	showDisplayNumberMode();
    	
    	//设置主叫
      	this.callerTextView.setOnClickListener(this);
      	this.callerAction.setOnClickListener(this);
      	
      	//设置抬头显示的电话号码模式
      	this.displayNumModeTextView.setOnClickListener(this);
    	
    	super.setBaseListener();
    }

    /**
     * 设置主叫号码
     */
    protected void showCaller(MyContacts myContacts) {
    	if(myContacts != null) {
    		// The stored select type is normalized and written back, so later readers of the tag
    		// see the same type that produced the label.
    		int type = ContactNumberHelper.checkNumberTypeWithSipForCaller(myContacts, myContacts.getSelectType());
    		myContacts.setSelectType(type);
    		String number = ContactNumberHelper.getSelectNumber(myContacts);
        	this.callerTextView.setText(myContacts.getName() + " (" + number + ")");
        	// From here on this tag is the single source of the caller for the whole fragment.
        	this.callerTextView.setTag(myContacts);
    	}
    }
    
    protected void setDefaultDisplayModeByCallerNumType() {

		// Mode 0 only when the caller is the current user dialing with type 3, the terminal-number
		// option; for example, choosing one's own mobile (type 1) gives mode 1. Both branches hide
		// the change button.
		if(Parmater.getCurrUserId().equals(this.getCallerId()) &&
				"3".equals(getCallerNumType())) {
			//隐藏更改选项按钮
			this.displayModeAction.setVisibility(View.GONE);
			displayNumberMode = 0;
		} else {
			//功能按钮隐藏
			this.displayModeAction.setVisibility(View.GONE);
			displayNumberMode = 1;
		}
    }
    
    /** 显示呼叫样式  集团名称 或 直拨号码*/
    protected void showDisplayNumberMode() {
    	String mode = "";
    	// Mode 0 joins three fixed string resources; mode 1 shows the caller's currently selected
    	// number.
    	if(displayNumberMode == 0) {
    		mode = getString(R.string.caas_show_num_type_ent) + " " +
    			   getString(R.string.virsical_name) + " " +
    			   getString(R.string.virsical_phone);
    	} else {
    		MyContacts caller = (MyContacts)this.callerTextView.getTag();
    		
    		mode = getString(R.string.caas_show_num_type_pres) + " " +
    			   ContactNumberHelper.getSelectNumber(caller);
    	}
    	
    	this.displayNumModeTextView.setText(mode);
    }
    
    
	@Override
	protected String getCallerId() {
		// AD contacts are identified by id and others by mobile number; with no caller set, the
		// superclass value is returned.
		MyContacts cont = (MyContacts) this.callerTextView.getTag();
		
		if(cont != null) {
			if(cont.isAdType()) {
				return cont.getId();
			} else {
				return cont.getMobileNumber();
			}
		}
		return super.getCallerId();
	}
    
	/***
	 * 发起呼叫
	 */
	protected GotResultCallback<CaasRecordStatusResult> startCallback = new GotResultCallback<CaasRecordStatusResult>() {

        @Override
        public void onSuccess(CaasRecordStatusResult result) {
            // The returned history record is passed to the panel; the progress dialog is hidden on
            // success in both branches and on failure.
            CaasHistoryRecord history = result.getData().getResObj();
            if(isHost()) {
                startPanelActivity(history);
            } else {
                Util.sendSuccessVToast(R.string.start_call_success);
            }
            hideProgress();
        }

        @Override
        public void onFailed(Exception e, String message) {
        	Util.sendToast(message);
            hideProgress();
        }
    };

    protected void startCall(StartMultiCall startMultiCall) {
    	// The request goes out first, and the progress shown after it is hidden by startCallback.
    	new CaasHelper().startCall(startMultiCall, startCallback);
        showProgress(getString(R.string.start_call_progress), true);
    }
    
    /** 是否是主持人*/
    private boolean isHost(){
        // Compares with endsWith, so the current user id only has to end with the caller id
        // returned by getCallerId.
        return Parmater.getCurrUserId().endsWith(getCallerId());
    }
    
    /** 开启面板activity  */
    private void startPanelActivity(CaasHistoryRecord history){
    	// The panel receives the history record under the extra key "callInfo".
    	Intent intent = new Intent(getActivity(), MultiCallPanelActivity.class);
        intent.putExtra("callInfo", history);
        startActivity(intent);
    }
    
    /**
     * 创建一个指定被叫的，callstate为“START”的状态
     */
    private CaasCallerStatus createStartStatus(String call) {
        CaasCallerStatus status = new CaasCallerStatus();
        status.setCallee(call);
        status.setCallState("START");
        return status;
    }

    /*****
     * 弹出主叫号码选择对话框
     *  @param myContacts 主叫联系人
     */
    protected void popupCallerNumberSelect(final MyContacts myContacts) {

		// A choice is offered only when the caller is the current user and has a mobile number:
		// option 0 is the mobile (type 1) and option 1 is the terminal number (type 3). Any other
		// caller is forced to one type without a dialog.
		if(myContacts != null) {
    		String[] options;
    		final Integer[] types;
    		int selectIndex;

    		//判断是不是自己
			if(Parmater.getCurrUserId().equals(myContacts.getId()) && enableSipCall) {
                //有手机号吗？
        		String mobileNum = myContacts.getMobileNumber();
        		// selectIndex preselects the mobile entry only when the current type is 1; any
        		// other type preselects the terminal entry.
        		if(StringUtil.isNotBlank(mobileNum)) {
        			options = new String[2];
        			options[0] = mobileNum;
        			options[1] = getString(R.string.enter_meeting_by_terminal_number);
        			
        			types = new Integer[2];
        			types[0] = 1;
        			types[1] = 3;
        			
        			//选择
        			selectIndex = myContacts.getSelectType() == 1 ? 0 : 1;
        		} else {
        			// 自己并且没有手机号，选择终端号的方式
        			myContacts.setSelectType(3);
        			// The current user with no mobile is fixed to type 3 and the label is
        			// refreshed before returning.
        			showCaller(myContacts);
        			
        			Util.sendToast(R.string.no_other_number_to_select);
        			return;
        		}
    		} else {
    			// 其他人
    			myContacts.setSelectType(1);
    			// Other contacts are always fixed to type 1, the mobile number.
    			showCaller(myContacts);
    			
    			Util.sendToast(R.string.no_other_number_to_select);
    			return;
    		}	
    		
    		new BlueButtonDialog.Builder(getActivity())
    							.setTitle(myContacts.getName())
    							.setSubTitle(getString(R.string.select_contact_has_multi_number))
    							.setItems(options, null, selectIndex, new BlueButtonDialog.OnClickListener() {
    								@Override
    								public void onClick(DialogInterface dialog, int which) {
    									// The dialog position maps directly to a type: 0 gives 1
    									// and 1 gives 3, and the header is rebuilt afterwards.
    									switch(which) {
    									// 更新选择方式
    									case 0:
    										myContacts.setSelectType(1);
    										break;
    									case 1:
    										myContacts.setSelectType(3);
    										break;
    								}
    								
    								showCaller(myContacts);
    								//设置默认抬头模式样式
    								setDefaultDisplayModeByCallerNumType();
    								//设置展示
    								showDisplayNumberMode();
    							}})
    							.show();
		}
	
    }
    
    /*****
     * 弹出主叫号码选择对话框
     *  @param myContacts 主叫联系人
     */
    protected void popupNumberSelect(final MyContacts myContacts) {

		// The current user's lists include the SIP entries and others' lists do not; options and
		// types are parallel arrays, with selectIndex pointing at the current type's entry.
		if(myContacts != null) {
    		String[] options;
    		int selectIndex;
    		final Integer[] types;

    		//判断是不是自己
    		if(Parmater.getCurrUserId().equals(myContacts.getId())&& enableSipCall) {
    			options = ContactNumberHelper.getValidNumbersWithSipNoIp(myContacts);
    			types = ContactNumberHelper.getValidNumberTypesWithSipNoIp(myContacts);
    			
    			// 更新选择方式
    			selectIndex = ContactNumberHelper.getSelectNumberIndexWithSipNoIp(myContacts);
    		} else {
    			options = ContactNumberHelper.getValidNumbersNoIp(myContacts);
    			types = ContactNumberHelper.getValidNumberTypesNoIp(myContacts);
    			
    			// 更新选择方式
    			selectIndex = ContactNumberHelper.getSelectNumberIndexNoIp(myContacts);
    		}
    		
    		//没有可用号码时重新选择主叫
    		if (options == null || options.length ==0) {
    			// With no usable number, the contact picker is reopened so another caller can be
    			// chosen.
    			Util.sendToast(R.string.contact_no_number);
    			selectCaller();
    			return;
			}else if (options.length ==1) {
				//只有一个号码  自动选择
				
				// 更新选择方式
				final int mycontactsType = types[0];
				// A single number is applied directly without a dialog; for example, a contact
				// with only a mobile gets types[0] as its select type.
				myContacts.setSelectType(mycontactsType);
				showCaller(myContacts);
				Util.sendToast(R.string.no_other_number_to_select);
				
				return;
			}
    		
    		new BlueButtonDialog.Builder(getActivity())
    							.setTitle(myContacts.getName())
    							.setSubTitle(getString(R.string.select_contact_has_multi_number))
    							.setItems(options, null, selectIndex, new BlueButtonDialog.OnClickListener() {
    								@Override
    								public void onClick(DialogInterface dialog, int which) {

    									Integer[] types;
    									//判断是不是自己
    							        if(Parmater.getCurrUserId().equals(myContacts.getId()) && enableSipCall) {
    							            types = ContactNumberHelper.getValidNumberTypesWithSipNoIp(myContacts);
    							        } else {
    							            types = ContactNumberHelper.getValidNumberTypesNoIp(myContacts);
    							        }
    							        
    									// 更新选择方式
    									myContacts.setSelectType(types[which]);
    								
    									showCaller(myContacts);
    									//设置默认抬头模式样式
    									setDefaultDisplayModeByCallerNumType();
    									//设置展示
    									showDisplayNumberMode();
    							}})
    							.show();
		}
	
    }
    
    /***
     * 更换主叫
     */
    protected void changeCaller(){
    	
    }
    
    /*****
     * 显示主叫选择界面
     */
    private void selectCaller() {
    	// The result comes back in onActivityResult under request code 104.
    	Intent intent = new Intent();
        //start activity
        intent.setClass(getActivity(), SelectOneContactsActivity.class);
        this.startActivityForResult(intent, 104);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for request 104 are handled here, and that path always returns without
        // reaching the superclass; everything else is passed to super.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
            	case 104:
            		
            		if(data.hasExtra("selectContact")) {
						MyContacts contacts = (MyContacts) data.getSerializableExtra("selectContact");
						
						if(contacts!=null){
							//非AD用户的号码格式检查
							if(!contacts.isAdType() && !
									ContactNumberHelper
									.checkNumFormat(contacts
													.getMobileNumber())){
									selectCaller();
									//必须为手机号
									Util.sendToast(R.string.caas_number_not_support);
									return;
							}
							
							// Results other than -1, 1 or 0 leave the caller unchanged.
							switch (isInCalledList(contacts)) {
								case -1:
									//选择联系人错误提示：联系人已经包含
									//在选择的被叫列表中，不能添加！
									Util.sendToast(R.string.number_has_be_add_in_list);
									
									return;
									
								case 1:
									//选择联系人错误提示：主叫不能包含在
									//选择的被叫列表中，不能添加！
									Util.sendToast(R.string.caller_has_be_add_in_list);
									
									return;
								case 0:
									// The select type is reset with type 1 as the preference
									// before showing. The number dialog then opens without
									// blocking, so the two display-mode calls below use this
									// default type, and the dialog's listener recomputes the mode
									// after a choice.
									setCallerDefaultSelectType(contacts);
		                    		showCaller(contacts);
		                    		
		                    		//检查是否有多个号码选择，弹出对话框选择
									this.popupNumberSelect(contacts);
		                    		//设置默认抬头模式样式
		                    		setDefaultDisplayModeByCallerNumType();
		                    		//设置展示
		                    		showDisplayNumberMode();
		                    		
		                    		return;
							}
						}
            			
            		}
            		
            		return;
            }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
    }
    
    /***
     * 重新设置主叫联系人默认选择方式
     */
    protected void setCallerDefaultSelectType(MyContacts mycontact) {
    	if(mycontact != null) {
    		// checkNumberType receives 1 as the preferred type and returns the type actually
    		// stored.
    		int type = ContactNumberHelper
                    .checkNumberType(mycontact,
                                     1);
    		mycontact.setSelectType(type);
    	}
    }
    
    protected String getCallerNumType() {
    	String type;
    	MyContacts myContacts;
    	
    	myContacts = (MyContacts) this.callerTextView.getTag();
    	
    	if(myContacts != null) {
    		// Returned as a string because it is compared with "3" and sent as the caller number
    		// type; "-1" means no caller is set.
    		type = "" + myContacts.getSelectType();
    	} else {
    		type = "-1";
    	}
    	
    	return type;
    }
    
    protected String getNumCaller() {
    	String num = null;
    	MyContacts cont;
    	try {
    		cont = (MyContacts) this.callerTextView.getTag();
    		// Only non-AD callers get a number: type 0 gives the IP phone, 1 the mobile and 2 the
    		// home phone. AD callers and any other type give null.
    		if(!cont.isAdType()) {
				switch (cont.getSelectType()) {
				case 0:
					num = cont.getIpPhone();
					break;
				case 1:
					num = cont.getMobileNumber();
					break;
				case 2:
					num = cont.getHomePhone();
					break;
				}
			}
    	} catch(Exception e) {
    		// With no caller tag, the cast object is null, so the resulting exception is caught
    		// here and null is returned.
    		e.printStackTrace();
    	}
    	
    	return num;
    }
    
    
    
    /*****
     * 判断选择的号码是否重复了
     * 
     * @param printedPhoneNumber - 要验证的号码
     * @return true - 重复
     * 			false - 没有重复
     */
    @Override
    protected boolean isNumberDuplication(String printedPhoneNumber) {

    	MyContacts callerMyContacts = (MyContacts) this.callerTextView.getTag();
    	// Checks against the caller's selected number first and consults the superclass only when
    	// they differ.
    	String callerNumber = ContactNumberHelper.getSelectNumber(callerMyContacts);
    	
    	if(StringUtil.isSamePhoneNumber(callerNumber, printedPhoneNumber)) {
    		return true;
    	}
    	
    	return super.isNumberDuplication(printedPhoneNumber);
    }
    
    /***
     * 判断选中联系人是否是主叫
     * @param contacts 选中的联系人
     * @return boolean
     */
    @Override
    protected boolean isSameAsCaller(MyContacts contacts) {
    	MyContacts callerMyContacts = (MyContacts) this.callerTextView.getTag();
    	boolean isEquals;
    	
    	// AD callers match by id; other callers match their mobile number against the contact's
    	// selected number.
    	if(callerMyContacts.isAdType()) {
    		isEquals = callerMyContacts.getId().equals(contacts.getId());
    	} else {
    		String callerNum = callerMyContacts.getMobileNumber();
    		isEquals = callerNum.equals(ContactNumberHelper.getSelectNumber(contacts));
    	}
    	
    	return isEquals;
    }
    
	@Override
	public void onClick(View src) {
		// The superclass handles the click first, then the view id picks the action here.
		super.onClick(src);
		
		int id = src.getId();
		
		switch(id) {
		case R.id.caller_value_tv:
			// The clicked view is the caller label, so its tag is the current caller.
			this.popupNumberSelect((MyContacts)src.getTag());
			break;
		case R.id.caller_action_iv:
			this.selectCaller();
			break;
		case R.id.show_num_mode_value_tv:
			this.selectDisplayNumber();
			break;
		}
	}
    
	/***
	 * 选择显示号码模式
	 */
	private void selectDisplayNumber(){
		
		MyContacts caller = ((MyContacts) this.callerTextView.getTag());
		if (caller!=null) {
			// The dialog opens exactly when the default mode would be 1, meaning anything except
			// the current user with type 3; otherwise tapping does nothing.
			if (!Parmater.getCurrUserId().equals(getCallerId())||!"3".equals(getCallerNumType())) {
				String entNumber = getString(R.string.caas_show_num_type_ent) + ": " +
								   getString(R.string.virsical_name) + " " +
								   getString(R.string.virsical_phone);
				
				String pressNumber = getString(R.string.caas_show_num_type_pres) + ": " +
									 ContactNumberHelper.getSelectNumber(caller);
				
				String[] items = new String[2];
				items[0] = entNumber;
				items[1] = pressNumber;
				
				new BlueButtonDialog.Builder(getActivity()).setTitle(R.string.caas_show_num_type_title)
						.setDesTitle(getString(R.string.show_number_mode_select_des1) +
									 getString(R.string.show_number_mode_select_des2))
						.setItems(items, null, displayNumberMode, new BlueButtonDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The row index is stored as the mode, since row 0 is the
								// enterprise entry and row 1 the personal number.
								displayNumberMode = which;

								showDisplayNumberMode();
							}
						}).show();
			}
		}
		
	}
}
