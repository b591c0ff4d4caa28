/*
 * A bottom bar that shows exactly one of three panels: the tab radio group, a call bar with keypad
 * toggle, start-call and delete buttons, or a contact selection bar. Clicks go to a single
 * OnTabClickListener. The fields currentIndex, isKeyBoardShowing, hadInputNumber and hideTab feed
 * refreshTabLayoutStatus, and each public method that changes state calls it to choose the visible
 * panel. The host is expected to call onTabChange when the page changes, which keeps the checked
 * button and currentIndex in step, and to call setInputNumber as the dialed text changes.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;
import com.zallevan.vcall.config.FunctionAuthCache;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.util.List;

public class MainSwitchTab extends RelativeLayout{

    private ContactsSelectView contactsSelectView;
    private RadioButton callBt;
    private CheckBox keyStatusBt;
    private CheckBox deleteBt;
    private RadioButton recentBt;
    private RadioButton contactBt;
    private RadioButton meBt;
    private RadioGroup radioGroup;
    private ImageView startCallBt;
    private LinearLayout callLy;

    /**
     * Starts on the call tab, index 0, the page the main screen opens on.
     */
    private int currentIndex = TabIndex.getIndexCall();
    /**
     * Holds the state returned by the listener's onSetKeyStatus, which can differ from the state
     * that was requested.
     */
    private boolean isKeyBoardShowing = false;
    /**
     * True after setInputNumber gets a non-empty string; while on the call tab this shows the call
     * bar instead of the tabs.
     */
    private boolean hadInputNumber = false;
    /**
     * Null until setOnTabClickListener is called; each callback checks for null first.
     */
    private OnTabClickListener mOnTabClickListener = null;
    /**
     * Only hides the radio group when the tab panel is chosen; the call and selection bars ignore
     * it.
     */
    private boolean hideTab = false;
    public static final int KEY_BOARD_HIDE = 0;
    public static final int KEY_BOARD_SHOW_OPTION_ONLY = 1;
    public static final int KEY_BOARD_SHOW_ALL = 2;

    public interface OnTabClickListener{
        void onTabClick(int index);
        boolean onSetKeyStatus(boolean showKeyBoard);
        void onStartCall();
        void onDeleteOne();
        void onDeleteAll();
        void onConfirmSelect(List<MyContacts> contactses);
        void onClearSelect();
        void onRemoveSelect(MyContacts contacts);
    }

    public MainSwitchTab(Context context) {
        super(context);
        init(null);
    }

    public MainSwitchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MainSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Tab positions compared against currentIndex: call 0, meeting 1, contact 2, me 3. The recent
     * button maps to the meeting index.
     */
    public static class TabIndex{
        public static int getIndexMeeting() {
            return 1;
        }
        public static int getIndexCall() {
            return 0;
        }
        public static int getIndexContact() {
            return 2;
        }
        public static int getIndexMe() {
            return 3;
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.mOnTabClickListener = onTabClickListener;
    }

    /**
     * Refreshes afterwards so the selection bar falls back to the tabs once nothing is selected.
     */
    public void clearSelectContacts(){
        contactsSelectView.clearSelectContacts();
        refreshTabLayoutStatus();
    }

    private void init(AttributeSet attrs) {
        RelativeLayout child = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_switch_tab, this, false);
        // Inflated without attaching and then added by hand, so the findViewById calls in
        // initViews search this child.
        addView(child);

        initViews();
    }

    private void initViews(){
        radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        callBt = (RadioButton) findViewById(R.id.main_call);
        this.recentBt = (RadioButton) findViewById(R.id.main_recent);
        this.contactBt = (RadioButton) findViewById(R.id.main_contact);
        this.meBt = (RadioButton) findViewById(R.id.main_me);
        callLy = (LinearLayout) findViewById(R.id.call_ly);
        keyStatusBt = (CheckBox) findViewById(R.id.num_key_status);
        startCallBt = (ImageView) findViewById(R.id.start_call);
        deleteBt = (CheckBox) findViewById(R.id.delete);
        contactsSelectView = (ContactsSelectView) findViewById(R.id.select_ly);

        setListener();
    }

    private void setListener() {
        keyStatusBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchKeyBoardStatus();
            }
        });
        startCallBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onStartCall();
                }
            }
        });
        deleteBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onDeleteOne();
                }
            }
        });
        // Long press clears everything. Returning true consumes the press so the single-delete
        // click does not also fire; with no listener it returns false and the normal click runs.
        deleteBt.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onDeleteAll();
                    return true;
                }
                return false;
            }
        });

        callBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the call tab while already on it toggles the keypad instead of switching
                // page, and only when FunctionAuthCache.isCallHasAuthNoToast() returns true;
                // otherwise the tap does nothing.
                if(currentIndex == TabIndex.getIndexCall()){
                    if(FunctionAuthCache.isCallHasAuthNoToast()) {
                        switchKeyBoardStatus();
                    }
                } else {
                    if(mOnTabClickListener != null){
                        mOnTabClickListener.onTabClick(TabIndex.getIndexCall());
                    }
                    // The click itself does not refresh the panels; onTabChange, called by the
                    // host, does that.
                    currentIndex = TabIndex.getIndexCall();
                }
            }
        });
        recentBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onTabClick(TabIndex.getIndexMeeting());
                }
                currentIndex = TabIndex.getIndexMeeting();
            }
        });
        contactBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onTabClick(TabIndex.getIndexContact());
                }
                currentIndex = TabIndex.getIndexContact();
            }
        });
        meBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onTabClick(TabIndex.getIndexMe());
                }
                currentIndex = TabIndex.getIndexMe();
            }
        });

        contactsSelectView.setOnSelectLayoutListener(new ContactsSelectView.OnSelectLayoutListener() {
            @Override
            public void onConfirmSelect(List<MyContacts> contactses) {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onConfirmSelect(contactses);
                }
            }

            @Override
            public void onRemoveSelect(MyContacts myContacts) {
                // The bar is refreshed only when a listener is set, after it has handled the
                // removal.
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onRemoveSelect(myContacts);
                    refreshTabLayoutStatus();
                }
            }

            @Override
            public void onClearSelect() {
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onClearSelect();
                    refreshTabLayoutStatus();
                }
            }
        });
    }

    /**
     * Swaps only the top compound drawable of the call button: true picks the show-keyboard
     * selector, false the hide-keyboard one.
     */
    private void setCallBtDrawable(boolean keyBoardStatus) {
        Drawable icon = keyBoardStatus ?
                getResources().getDrawable(R.drawable.main_tab_call_show_key_board_selector) :
                getResources().getDrawable(R.drawable.main_tab_call_hide_key_board_selector);
        callBt.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    /**
     * Stores the index, checks the matching radio button, then refreshes. An index outside 0 to 3
     * leaves the checked button alone but is still stored, so the refresh falls into the tab panel
     * with the plain call label.
     */
    public void onTabChange(int index){
        currentIndex = index;
        if(index == TabIndex.getIndexCall()){
            setCallBtCheck();
        } else if(index == TabIndex.getIndexMeeting()){
            setRecentBtCheck();
        } else if(index == TabIndex.getIndexContact()){
            setContactBtCheck();
        } else if(index == TabIndex.getIndexMe()) {
            setMeBtCheck();
        }
        refreshTabLayoutStatus();
    }

    /**
     * Asks the listener for the opposite of the current state and keeps whatever it returns. For
     * example, when the keypad is hidden it requests true; if the listener answers false, the
     * icon, check state and label stay at hidden. With no listener nothing changes.
     */
    public void switchKeyBoardStatus(){
        if(mOnTabClickListener != null){
            boolean showResult = mOnTabClickListener.onSetKeyStatus(!isKeyBoardShowing);
            setCallBtDrawable(showResult);
            isKeyBoardShowing = showResult;
            keyStatusBt.setChecked(isKeyBoardShowing);
            keyStatusBt.setText(isKeyBoardShowing ? R.string.main_tb_call_hidden : R.string.main_tb_call_show);
            refreshTabLayoutStatus();
        }
    }

    /**
     * Checking a radio button inside the RadioGroup unchecks the others; these setters do not
     * change currentIndex.
     */
    public void setCallBtCheck() {
        callBt.setChecked(true);
    }

    public void setRecentBtCheck() {
        recentBt.setChecked(true);
    }

    public void setContactBtCheck() {
        contactBt.setChecked(true);
    }

    public void setMeBtCheck() {
        meBt.setChecked(true);
    }


    /**
     * On the call tab, typed digits show the call bar, otherwise the tabs with a label that
     * follows the keypad state. On the contact tab with at least one selected contact, the
     * selection bar shows. Every other case shows the tabs with the plain call label. For example,
     * contact tab with two selected shows the selection bar, and with none shows the tabs.
     */
    private void refreshTabLayoutStatus(){
        if(currentIndex == TabIndex.getIndexCall()){
            if(hadInputNumber){
                showCallLayout();
            } else {
                showTabLayout();
                callBt.setText(isKeyBoardShowing ? R.string.main_tb_call_hidden : R.string.main_tb_call_show);
            }
        } else if(currentIndex == TabIndex.getIndexContact() &&
                contactsSelectView.getSelectContacts() != null &&
                contactsSelectView.getSelectContacts().size() > 0){
            showSelectLayout();
        } else {
            showTabLayout();
            callBt.setText(R.string.main_tb_call);
        }
    }

    private void showSelectLayout(){
        radioGroup.setVisibility(GONE);
        callLy.setVisibility(GONE);
        contactsSelectView.setVisibility(VISIBLE);
    }

    private void showCallLayout(){
        radioGroup.setVisibility(GONE);
        callLy.setVisibility(VISIBLE);
        contactsSelectView.setVisibility(GONE);
    }

    private void showTabLayout(){
        // Only this panel honours hideTab, so the call and selection bars still appear while the
        // tabs are hidden.
        radioGroup.setVisibility(hideTab ? GONE : VISIBLE);
        callLy.setVisibility(GONE);
        contactsSelectView.setVisibility(GONE);
    }

    public void setInputNumber(String s) {
        // Null and "" both count as no input, so the call bar is shown only once at least one
        // character is present.
        hadInputNumber = s != null && !"".equals(s);
        refreshTabLayoutStatus();
    }

    /**
     * Returns true only when this call actually hid the tabs; a repeat call returns false without
     * refreshing, which lets the caller tell whether anything changed.
     */
    public boolean hideTab() {
        if(!this.hideTab){
            this.hideTab = true;
            refreshTabLayoutStatus();
            return true;
        }
        return false;
    }

    public void showTab() {
        this.hideTab = false;
        refreshTabLayoutStatus();
    }

    /**
     * Each of these delegates to the selection view and then refreshes, so on the contact tab the
     * selection bar appears with the first contact and goes away with the last.
     */
    public void addContacts(MyContacts myContacts) {
        contactsSelectView.addContacts(myContacts);
        refreshTabLayoutStatus();
    }

    public void removeContacts(MyContacts myContacts) {
        contactsSelectView.removeContacts(myContacts);
        refreshTabLayoutStatus();
    }

    public void addContactsList(List<MyContacts> list) {
        contactsSelectView.addContactsList(list);
        refreshTabLayoutStatus();
    }

    public void removeContactsList(List<MyContacts> list) {
        contactsSelectView.removeContactsList(list);
        refreshTabLayoutStatus();
    }

    /**
     * May be null, which is why refreshTabLayoutStatus checks for null before reading the size.
     */
    public List<MyContacts> getSelectContacts() {
        return contactsSelectView.getSelectContacts();
    }
}
