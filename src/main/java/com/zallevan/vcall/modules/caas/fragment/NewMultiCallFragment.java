/*
 * Builds the multi-party call screen on top of the caller handling from the base fragment.
 * onCreateView inflates the layout, injects the toolbar, assigns the shared views and then wires
 * the base listeners. Tapping the toolbar's right button validates the call name, the caller and
 * the called list, packs the called contacts into a StartMultiCall request, starts the call and
 * closes the activity.
 */
package com.zallevan.vcall.modules.caas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.meeting.MeetingSubjectUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.AttendGridView;
import com.zallevan.vcall.view.Toolbar;

import java.util.List;

/***
 * 多人通话fragment
 * */
public class NewMultiCallFragment extends NewCallBaseFragment {

	/** 最大被叫数 */
	private static final int MAX_CALLED_COUNT = 8;

    /**
     * Kept so that getNotAddNum can look up the input field later.
     */
    private View rootView;
    
    @ViewInject(R.id.new_call_toolbar)
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_multi_call, container, false);
        // Injection must come first so the toolbar is set before initToolBar uses it.
        ViewUtils.inject(this, rootView);
        
        initViews();
        initToolBar();
        refreshReceiverGv();
        updateCalledData();
        return rootView;
    }

    private void initToolBar() {
    	toolbar.rightBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				atempStartCall();
			}
		});
	}

	private void initViews() {
    	// All views are assigned before setBaseListener, which reads the caller views immediately.
    	calledGv = (AttendGridView) rootView.findViewById(R.id.called_gv);
    	calledGv.setOnAttendChange(onAttendChange);
    	
    	callerTextView = ((TextView)rootView.findViewById(R.id.caller_value_tv));
        callerAction = ((ImageView)rootView.findViewById(R.id.caller_action_iv));
        displayNumModeTextView = (TextView) rootView.findViewById(R.id.show_num_mode_value_tv);
        displayModeAction = (ImageView) rootView.findViewById(R.id.show_num_mode_action_iv);
        calledAction = ((ImageView) rootView.findViewById(R.id.called_action));

        // 输入号码相关
        showCountTv = (TextView) rootView.findViewById(R.id.input_num_tv);
        inputNumberEt = (AutoCompleteTextView) rootView.findViewById(R.id.input_num_et);

        setBaseListener();
    }

    private void atempStartCall() {
	     String callName = MeetingSubjectUtil.getCallName();
	     String numberCaller;
	     
	     // The caller is taken from the label's tag, and getNumCaller gives null for AD callers.
	     MyContacts callerMyContacts = (MyContacts) callerTextView.getTag();
	     numberCaller = getNumCaller();
	
	     
	     if (StringUtil.isBlank(callName)){
	    	 // 没有会议名称
	    	 Util.sendToast(R.string.call_name_null_error);
	     }else if(callerMyContacts == null) {
	    	 // 没有主叫号码
	    	 Util.sendToast(R.string.caller_null_error);
	     }else {
	    	 // 与主叫相同的号码选项过滤
	    	 boolean isSameCallerNumInCalledList = false;
	    	 List<MyContacts> contacts = this.calledGv.getAttends();
	    	 if(contacts != null) {
	    		 for(MyContacts con : contacts) {
	    			 // A conflict means the same contact with the same select type; for example,
	    			 // the caller on their own mobile (type 1) with themselves in the list as type
	    			 // 1 is rejected, while the same person on type 3 is allowed.
	    			 if(callerMyContacts.getId().equals(con.getId()) &&
	    					   callerMyContacts.getSelectType() == con.getSelectType()) {
	    				 isSameCallerNumInCalledList = true;
	    				 break;
	    			 }
	    		 }
	    	 }
	    	 
	    	 if(isSameCallerNumInCalledList) {
	    		 Util.sendToast(R.string.caller_and_called_same_number_error);
	    		 return;
	    	 }
	    	 
	    	 if(contacts == null) {
	    		 Util.sendToast(R.string.called_null_error);
	    		 return;
	    	 }

    		 // AD contacts are sent as ids with their select types in a parallel list, and other
    		 // contacts as plain mobile numbers; each entry starts with a comma.
    		 StringBuffer calledSb = new StringBuffer();
    		 StringBuffer numberTypeSb = new StringBuffer();
    		 StringBuffer unknowNumberSb = new StringBuffer();
    		 
    		 for(MyContacts contact : contacts) {
    			 if(contact.isAdType()) {
    				 calledSb.append(",").append(contact.getId());
    				 numberTypeSb.append(",").append(contact.getSelectType());
    			 } else {
    				 unknowNumberSb.append(",").append(contact.getMobileNumber());
    			 }
    		 }
    		 
    		 StartMultiCall call = new StartMultiCall();
    		 
    		 // An empty called list leaves both buffers empty and is rejected here.
    		 if(calledSb.length() < 1 && unknowNumberSb.length() < 1) {
    			 Util.sendToast(R.string.called_null_error);
    			 return;
    		 }
    		 
    		 if(calledSb.length() >= 1) {
    			 // substring(1) drops the leading comma; for example, AD contacts "a" (type 1) and
    			 // "b" (type 3) give called "a,b" and numTypes "1,3".
    			 call.setCalled(calledSb.substring(1));
    			 call.setNumTypes(numberTypeSb.substring(1));
    		 }
    		 
    		 if(unknowNumberSb.length() >= 1) {
    			 call.setNumCalled(unknowNumberSb.substring(1));
    		 } 

    		 call.setNumCaller(numberCaller);
    		 call.setCaller(callerMyContacts.getId());
    		 call.setCallerNumType(getCallerNumType());
    		 call.setCallName(callName);
    		 call.setCallType(0);
    		 call.setDisplayNbrMode(displayNumberMode);  
    		 startCall(call);
    		 // The activity finishes right after the request is sent, before startCallback has
    		 // reported a result.
    		 getActivity().finish();			
		}
    }
  
    /*****
     * 是否超过了最大被叫数
     * 
     * @param called , unKnowNumbers 逗号分隔的号码
     * @return true , 超过最大数
     *       , false， 小于等于最大数
     */
    private boolean isMoreCalledCount(String called, String unKnowNumbers) {
    	int maxCount = 0;

    	if(called != null) {
    		String[] calleds = called.split(",");
    		for(String cas : calleds) {
    			if(StringUtil.isNotBlank(cas)) {
    				maxCount++;
    			}
    		}
    	}
    	
    	if(unKnowNumbers != null) {
    		String[] nums = unKnowNumbers.split(",");
    		for(String num : nums) {
    			if(StringUtil.isNotBlank(num)) {
    				maxCount++;
    			}
    		}
    	}
    	
			return maxCount > MAX_CALLED_COUNT;
    }
    
	@Override
	protected String getNotAddNum() {

		// Returns the raw text still typed into the number input field.
		return ((EditText) rootView.findViewById(R.id.input_num_et)).getText().toString();
	}
}
