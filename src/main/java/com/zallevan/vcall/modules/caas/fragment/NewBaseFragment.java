/*
 * Collects the called parties for a multi-party call setup screen and turns them into a
 * StartMultiCall request. onCreate reads preselected contacts, per-contact number types and typed
 * numbers from the hosting activity's intent into calledContacts and unknowNumbers, and those two
 * lists are merged into allContacts, which the AttendGridView displays. Parties are added through
 * the contact picker (request 105), through the autocomplete drop-down backed by
 * NewNumberSearchAdapter, or by typing a raw number and pressing the action button; removals come
 * back from the grid through onAttendChange. The view fields must be assigned before
 * setBaseListener runs, and getBaseStartParams reads the grid's current contents when building the
 * request.
 */
package com.zallevan.vcall.modules.caas.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.dto.send.StartMultiCall;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.ContactsDataUtil;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.SelectContactsActivity;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.SearchContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.view.AttendGridView;
import com.zallevan.vcall.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewBaseFragment extends BaseFragment implements View.OnClickListener {
    public static final int REQUEST_CODE_ADD_CALLED = 10;
    /**
     * When a request with this code returns RESULT_OK, onActivityResult finishes the hosting
     * activity.
     */
    private static final int REQUEST_CODE_START_ESTABLISH = 200;

    /**
     * Intent extra holding comma-separated integers, one number type per preselected contact,
     * applied by position in onCreate.
     */
    public static final String EXT_NUMBER_TYPES = "extNumberTypes";
    /**
     * Intent extra holding comma-separated raw numbers that are not tied to a known contact; each
     * becomes a LocalContacts entry.
     */
    public static final String EXT_UNKNOW_NUMBER = "unknowNumber";

    private View rootView;
    /**
     * Contacts picked from the directory or picker; together with unknowNumbers it is rebuilt into
     * allContacts by mergeAllContacts.
     */
    protected List<MyContacts> calledContacts;

    /**
     * What the grid shows: calledContacts followed by unknowNumbers, except that addNewNumber
     * appends to it directly instead of rebuilding it.
     */
    protected List<MyContacts> allContacts = new ArrayList<>();
    protected List<LocalContacts> unknowNumbers;
    protected ImageView calledAction;
    protected TextView showCountTv;
    protected AttendGridView calledGv;
    protected AutoCompleteTextView inputNumberEt;
    /**
     * Source list for the autocomplete adapter, which keeps a reference to this same list, so
     * initSearchContacts refills it in place with clear and addAll rather than replacing it.
     */
    List<MyContacts> searchContacts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Selected contacts come first from a serialized list in the intent, then from the shared
        // selection store keyed by an intent string, and finally fall back to an empty list, so
        // calledContacts is non-null afterwards. allContacts stays empty here until
        // updateCalledData or addNewNumber runs.
        super.onCreate(savedInstanceState);
        // 获取选择的联系人
        calledContacts = (List<MyContacts>) getActivity().getIntent().getSerializableExtra("ext_called_contacts");
        if (calledContacts == null) {
            String key = getActivity().getIntent().getStringExtra("ext.meeting.select.contacts.key");
            calledContacts = BaseContactsActivity.Selected.loadSelected(key);
        }
        if (calledContacts == null) {
            calledContacts = new ArrayList<>();
        }

        // The current user is removed before number types are assigned, so the i-th type goes to
        // the i-th contact that remains.
        removeSelfFromCalled();

        String type = getActivity().getIntent().getStringExtra(EXT_NUMBER_TYPES);

        List<Integer> numberTypes = gernerlTypeList(type);
        // 设置联系人的type
        setNumTypeToCalleds(numberTypes);

        // 获得未知的联系人
        String numbers = getActivity().getIntent().getStringExtra(EXT_UNKNOW_NUMBER);
        // A blank or missing extra yields null, which is replaced by an empty list so that later
        // add and remove calls need no null checks.
        unknowNumbers = gernerlUnknowNumbers(numbers);
        if (unknowNumbers == null)
            unknowNumbers = new ArrayList<>();

        initSearchContacts();

    }

    private void initSearchContacts() {
        // Personal contacts come before local ones in the search source; either list may be null
        // in the cache and is then skipped.
        List<MyContacts> personalContacts = ContactDataUpdate.getContactsListCache().getContactsLists().getPersonalContacts();
        List<LocalContacts> localContacts = ContactDataUpdate.getContactsListCache().getContactsLists().getLocalContacts();
        searchContacts.clear();
        if (personalContacts != null)
            searchContacts.addAll(personalContacts);
        if (localContacts != null)
            searchContacts.addAll(localContacts);
    }

    /**
     * Call only after calledAction and inputNumberEt have been assigned; a null view is skipped
     * without wiring its listener.
     */
    protected void setBaseListener() {
        if (calledAction != null)
            calledAction.setOnClickListener(this);

        // 输入框转成联系人
        if (inputNumberEt != null)
            initInputNumberAutoComplate(inputNumberEt);
    }

    protected void removeSelfFromCalled() {
        // Only the first entry whose id equals the current user id is removed; the loop breaks
        // right after the removal, so the iteration does not continue over the modified list.
        String curUserId = Parmater.getCurrUserId();

        for (MyContacts myContacts : calledContacts) {
            if (curUserId.equals(myContacts.getId())) {
                this.calledContacts.remove(myContacts);
                break;
            }
        }
    }

    /**
     * Returns null here, so no number is excluded unless a subclass overrides it.
     */
    protected String getNotAddNum() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择联系人结果
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 105 is the request code that onClick passes to SelectContactsActivity.start; the
                // picker returns a key into the shared selection store instead of the list itself,
                // and the loaded list fully replaces calledContacts before it is cleaned and
                // merged.
                case 105:
                    String key = data.getStringExtra("ext.meeting.select.contacts.key");
                    calledContacts = BaseContactsActivity.Selected.loadSelected(key);
                    updateCalledData();
                    break;
                case REQUEST_CODE_START_ESTABLISH:
                    getActivity().finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The grid reports removals and count changes here. A removed entry is dropped from all three
     * lists because it may be either a picked contact or a typed number.
     */
    protected AttendGridView.OnAttendChange onAttendChange = new AttendGridView.OnAttendChange() {
        @Override
        public void onRemove(MyContacts contacts) {
            calledContacts.remove(contacts);
            unknowNumbers.remove(contacts);
            allContacts.remove(contacts);
        }

        @Override
        public void onCountChange(int count) {
            if (count == 0) {
                showCountTv.setVisibility(View.GONE);
            } else {
                showCountTv.setVisibility(View.VISIBLE);
                // The count is followed by a localized unit string; for example, 3 shows "3" plus
                // that string, and 0 hides the label.
                showCountTv.setText(count + getString(R.string.ren));
            }
        }
    };

    protected void refreshReceiverGv() {
        calledGv.setAttends(allContacts);
    }

    /**
     * Cleans calledContacts and then redraws. Contacts without any number are removed and named in
     * one toast, entries whose id equals getCallerId() are removed, and the last entry for which
     * isSameAsCaller is true is removed with its own toast. allContacts is then rebuilt and pushed
     * to the grid.
     */
    protected void updateCalledData() {
        StringBuilder sb = new StringBuilder();
        List<MyContacts> deleteList = new ArrayList<>();
        List<MyContacts> self = new ArrayList<>();
        MyContacts sameAsCallerMyContacts = null;

        for (MyContacts myContacts : calledContacts) {
            if (!ContactNumberHelper.hasNumber(myContacts)) {
                // Each name is prefixed with a comma, so substring(1) below drops only the leading
                // one; for example, names A and B build ",A,B" and the toast shows "A,B".
                sb.append(",").append(myContacts.getName());
                deleteList.add(myContacts);
            }
            if (getCallerId() != null && getCallerId().equals(myContacts.getId())) {
                self.add(myContacts);
            }
            if (isSameAsCaller(myContacts)) {
                sameAsCallerMyContacts = myContacts;
            }
        }

        calledContacts.removeAll(deleteList);
        calledContacts.removeAll(self);

        if (sb.length() > 1) {
            Util.sendToast(getString(R.string.remove_no_number_contacts) + sb.substring(1));
        }
        if (sameAsCallerMyContacts != null) {
            calledContacts.remove(sameAsCallerMyContacts);
            Util.sendToast(R.string.remove_same_as_caller_contacts);
        }

        mergeAllContacts();

        refreshReceiverGv();
    }

    /**
     * Returns false here, so no contact counts as the caller unless a subclass overrides it.
     */
    protected boolean isSameAsCaller(MyContacts myContacts) {
        return false;
    }

    /**
     * Returns null here, which skips the caller-id check in updateCalledData.
     */
    protected String getCallerId() {
        return null;
    }

    /**
     * Assigns types by position. A missing entry (the type list is shorter, or empty because the
     * extra was absent) or any other failure falls back to type 1; for example, types [2] with
     * three contacts gives 2, 1, 1.
     */
    private void setNumTypeToCalleds(List<Integer> numberTypes) {
        for (int i = 0; i < calledContacts.size(); i++) {
            try {
                calledContacts.get(i).setSelectType(numberTypes.get(i));
            } catch (Exception e) {
                calledContacts.get(i).setSelectType(1);
            }
        }
    }

    /**
     * Picked contacts come first and typed numbers after them, which sets the order the grid
     * displays.
     */
    private void mergeAllContacts() {
        allContacts.clear();
        allContacts.addAll(calledContacts);
        allContacts.addAll(unknowNumbers);
    }

    protected void initInputNumberAutoComplate(AutoCompleteTextView inpNumEdit) {
        // Filtering starts after the first typed character.
        inpNumEdit.setThreshold(1);
        inpNumEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        inpNumEdit.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置adapter
        final NewNumberSearchAdapter searchAdapter = new NewNumberSearchAdapter(getActivity(), searchContacts);
        inpNumEdit.setAdapter(searchAdapter);
        //获得焦点时显示下拉列表
        inpNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        ((AutoCompleteTextView) v).setDropDownHorizontalOffset(0 - v.getLeft());
                        ((AutoCompleteTextView) v).showDropDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //监听item的click事件
        inpNumEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyContacts myContacts = searchAdapter.getItem(position);
                if (myContacts != null) {
                    // A suggestion is added only when it is not the caller and neither its AD id
                    // nor its mobile number is already in allContacts; otherwise a toast reports
                    // that it is already listed.
                    if (!isSameAsCaller(myContacts) && isInCalledList(myContacts) == 0) {
                        calledContacts.add(myContacts);
                        updateCalledData();
                    } else {
                        Util.sendToast(R.string.caller_has_be_add_in_list);
                    }
                }
                inpNumEdit.dismissDropDown();
                // Clearing the text after every selection means the next keystroke starts a new
                // search.
                inpNumEdit.setText("");
            }
        });

    }

    /**
     * Checks are run in order: number format first, then the duplication hook, and each failure
     * stops with its own toast. A valid number is appended to unknowNumbers and allContacts
     * directly, without the cleanup in updateCalledData.
     */
    protected void addNewNumber(String newNumber) {
        if (!ContactNumberHelper.checkNumFormat(newNumber)) {
            Util.sendToast(R.string.caas_number_not_support);
            return;
        }
        if (isNumberDuplication(newNumber)) {
            Util.sendToast(R.string.caller_has_be_add_in_list);
            return;
        }
        // Passing one number through the comma splitter gives a one-element list; input that
        // itself contains commas would give several entries.
        List<LocalContacts> newNumberContacts = gernerlUnknowNumbers(newNumber);
        if (newNumberContacts != null) {
            unknowNumbers.addAll(newNumberContacts);
            allContacts.addAll(newNumberContacts);
            refreshReceiverGv();
        }
    }

    /**
     * Splits on commas and makes one non-AD LocalContacts per piece, with the piece used as name,
     * English name and mobile number, and select type 1. For example, "111,222" gives two entries.
     * Blank input or any exception while building gives null rather than an empty list.
     */
    protected List<LocalContacts> gernerlUnknowNumbers(String numbers) {
        List<LocalContacts> list;
        if (StringUtil.isBlank(numbers)) {
            list = null;
        } else {
            try {
                String[] nums = numbers.split(",");
                list = new ArrayList<>();
                for (String string : nums) {
                    LocalContacts myContacts = new LocalContacts();
                    myContacts.setName(string);
                    myContacts.setEnName(string);
                    myContacts.setMobileNumber(string);
                    myContacts.setAdType(false);
                    myContacts.setSelectType(1);
                    list.add(myContacts);
                }
            } catch (Exception e) {
                list = null;
            }
        }
        return list;
    }

    /**
     * 生成类型列表
     */
    private List<Integer> gernerlTypeList(String type) {
        // A null type string throws on split, and a non-integer piece throws on parse; both end in
        // the catch, so the result is never null and is empty on any bad input, not partially
        // filled.
        List<Integer> list;
        try {
            String[] types = type.split(",");
            list = new ArrayList<>();
            for (String typeStr : types) {
                list.add(Integer.parseInt(typeStr));
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void removeCalled(MyContacts cont) {
        calledContacts.remove(cont);
    }

    /**
     * Returns false here, so addNewNumber rejects no number as a duplicate unless a subclass
     * overrides it.
     */
    protected boolean isNumberDuplication(String number) {
        return false;
    }

    /**
     * 判断是否存在于被叫列表中
     *
     * @param myContacts
     * @return 0不存在 1联系人已存在 -1号码已存在
     */
    protected Integer isInCalledList(MyContacts myContacts) {
        if (myContacts != null && allContacts != null) {
            for (MyContacts cont : allContacts) {
                // Only entries of the same kind are compared: two non-AD entries match on mobile
                // number and return -1, two AD entries match on id and return 1. Mixed kinds never
                // match, and a null number or id on the listed entry skips it.
                if (!cont.isAdType() && !myContacts.isAdType() && cont.getMobileNumber() != null) {
                    if (cont.getMobileNumber().equals(myContacts.getMobileNumber())) {
                        return -1;
                    }
                } else if (cont.isAdType() && myContacts.isAdType() && cont.getId() != null) {
                    if (cont.getId().equals(myContacts.getId())) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.called_action:
                // An empty input field opens the contact picker with the current selection; typed
                // text is treated as a new raw number and the field is cleared afterwards.
                String newNumber = inputNumberEt.getText().toString();
                if (StringUtil.isBlank(newNumber)) {
                    SelectContactsActivity.start(this, calledContacts, 105);
                } else {
                    addNewNumber(newNumber);
                    inputNumberEt.setText("");
                }
                break;
        }
    }

    protected StartMultiCall getBaseStartParams() {
        StartMultiCall startCall = new StartMultiCall();
        // Reads the grid's current entries, not the calledContacts field, which this local
        // shadows.
        List<MyContacts> calledContacts = calledGv.getAttends();
        if (calledContacts == null) {
            Util.sendToast(R.string.called_null_error);
            return null;
        }

        StringBuffer calledSb = new StringBuffer();
        StringBuffer numberTypeSb = new StringBuffer();
        StringBuffer unknowNumberSb = new StringBuffer();
        // AD contacts contribute their id to called and their select type to numTypes in the same
        // order, so the two strings stay parallel; any other entry contributes only its mobile
        // number to numCalled. For example, AD ids a and b with types 1 and 2 plus number 123 give
        // called "a,b", numTypes "1,2", numCalled "123".
        for (MyContacts called : calledContacts) {
            if (called.isAdType()) {
                calledSb.append(",").append(called.getId());
                numberTypeSb.append(",").append(called.getSelectType());
            } else {
                unknowNumberSb.append(",").append(called.getMobileNumber());
            }
        }

        // Each builder starts with a comma, so a length of at least 1 means at least one entry;
        // the request is refused only when both groups are empty.
        if (calledSb.length() < 1
                && unknowNumberSb.length() < 1) {
            Util.sendToast(R.string.called_null_error);
            return null;
        }

        if (calledSb.length() >= 1) {
            startCall.setCalled(calledSb.substring(1));
            startCall.setNumTypes(numberTypeSb.substring(1));
        }

        if (unknowNumberSb.length() >= 1) {
            startCall.setNumCalled(unknowNumberSb.substring(1));
        }

        return startCall;
    }

    /**
     * Autocomplete adapter whose Filter scores each source contact against the typed text and
     * keeps highlighted SearchContacts rows. getItem returns the underlying MyContacts, or null
     * when the position is out of range.
     */
    public static class NewNumberSearchAdapter extends BaseAdapter implements Filterable {

        /**
         * Current filter result, replaced on every publishResults; null before the first filtering
         * and after an empty prefix, which getCount reports as zero rows.
         */
        private List<SearchContacts> searchedContacts;
        private List<MyContacts> allContactses;

        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvPhone;
            TextView tvJobe;
        }

        private Activity activity;

        private Filter filter;

        public NewNumberSearchAdapter(Activity activity, List<MyContacts> contactses) {
            this.activity = activity;
            this.allContactses = contactses;
        }

        @Override
        public int getCount() {
            return null == searchedContacts ? 0 : searchedContacts.size();
        }

        @Override
        public MyContacts getItem(int position) {
            // Positions outside the result list return null, which the item-click handler checks
            // before adding.
            return position >= 0 && position < searchedContacts.size() ? searchedContacts.get(position).getMyContacts() : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and their child views cached in a ViewHolder kept in the
            // view's tag, so recycled rows skip findViewById.
            if (null == view) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.simple_call_search_list_row, parent, false);
                holder = new ViewHolder();
                holder.ivIcon = (CircleImageView) view.findViewById(R.id.contact_list_personal_photo_iv);
                holder.tvName = (TextView) view.findViewById(R.id.contact_list_personal_name_tv);
                holder.tvPhone = (TextView) view.findViewById(R.id.contact_list_personal_phone_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            SearchContacts searchContacts = searchedContacts.get(position);
            ImageView photoImageView = holder.ivIcon;
            BitmapUtil.displayUserPhoto(photoImageView, searchContacts.getMyContacts());
            // The name and number come with spans already set by the filter, so the matched part
            // is shown in the highlight color.
            holder.tvName.setText(searchContacts.getSpannableName());
            holder.tvPhone.setText(searchContacts.getSpannableNumber());

            return view;
        }

        @Override
        public Filter getFilter() {
            // The filter is created lazily and reused on every request.
            if (filter == null) {
                filter = new ArrayFilter();
            }
            return filter;
        }

        private class ArrayFilter extends Filter {

            /**
             * The highlight color is read once from application resources when the filter is
             * constructed.
             */
            private final int filterColor = BaseApp.getContext().getResources().getColor(R
                    .color.common_color_blue);

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // With no source list the displayed results are reset to empty.
                if (allContactses == null) {
                    searchedContacts = new ArrayList<>();
                }

                // An empty or null prefix returns empty results with a null value, which
                // publishResults stores as a null list.
                if (prefix != null && prefix.length() > 0) {
                    String key = prefix.toString().toLowerCase();
                    ArrayList<SearchContacts> searcheds = new ArrayList<>();
                    for (MyContacts myContacts : allContactses) {
                        String name = StringUtil.null2blank(myContacts.getName());
                        CharSequence deptCs = ContactsDataUtil.getJobStr(myContacts);
                        String dept = StringUtil.null2blank(deptCs == null ? "" : deptCs.toString());
                        String mobileNumber = StringUtil.null2blank(myContacts.getMobileNumber());
                        String homePhoneNumber = StringUtil.null2blank(myContacts.getHomePhone());
                        String ipPhoneNumber = StringUtil.null2blank(myContacts.getIpPhone());
                        String pinyin = StringUtil.null2blank(myContacts.getPinyin());
                        String simplePinyin = StringUtil.null2blank(myContacts.getSimplePinyin());
                        String pinyin2 = StringUtil.null2blank(myContacts.getPinyin2());
                        String simplePinyin2 = StringUtil.null2blank(myContacts.getSimplePinyin2());

                        SearchContacts searchContacts = new SearchContacts();
                        searchContacts.setMyContacts(myContacts);

                        String pinyinCountStr = myContacts.getPinyinCount();
                        int[] pinyinCounts = getPinyinCount(pinyinCountStr);

                        String pinyinCountStr2 = myContacts.getPinyinCount2();
                        int[] pinyinCounts2 = getPinyinCount(pinyinCountStr2);
                        searchContacts.setIsAdType(myContacts.isAdType());
                        int searchIndex;
                        // Fields are tried in a fixed order and the first hit wins through
                        // continue: name, full pinyin, second pinyin, simple pinyin, second simple
                        // pinyin, mobile, then home and IP phone for AD contacts only, and finally
                        // the job text. The key is lower-cased, and the fields are compared as
                        // they are.
                        if ((searchIndex = name.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(name.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(myContacts.getName(),
                                    searchIndex, key.length() + searchIndex));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                            continue;
                        } else if (pinyinCounts != null && (searchIndex = pinyin.indexOf(key)) > -1) {
                            int start = -1;
                            int end = -1;
                            boolean startHasFound = false; // 以确保如果满足了就不在改变start 只要value
                            int wordLengthByIndex;
                            for (int i = 0; i < pinyinCounts.length; i++) {
                                wordLengthByIndex = calSum(pinyinCounts, i + 1);
                                if (!startHasFound && searchIndex < wordLengthByIndex) {
                                    start = i;
                                    startHasFound = true;
                                    end = i + 1;
                                }

                                // The match runs past the end of character i, so the highlight
                                // extends through character i+1.
                                if (key.length() + searchIndex > wordLengthByIndex) {
                                    end = i + 2;
                                }
                            }
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(name.length());
                            // The match length here counts name characters, not pinyin letters, so
                            // it can be compared with the name length in sortSearched.
                            searchContacts.setMatchLength(end - start);
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(StringUtil.null2blank
                                    (myContacts.getName()), start, end));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                            continue;
                        } else if (pinyinCounts2 != null && (searchIndex = pinyin2.indexOf(key)) > -1) {
                            int start = -1;
                            int end = -1;
                            boolean startHasFound = false; // 以确保如果满足了就不在改变start 只要value
                            int wordLengthByIndex;
                            for (int i = 0; i < pinyinCounts2.length; i++) {
                                wordLengthByIndex = calSum(pinyinCounts2, i + 1);
                                if (!startHasFound && searchIndex < wordLengthByIndex) {
                                    start = i;
                                    startHasFound = true;
                                    end = i + 1;
                                }

                                if (key.length() + searchIndex > wordLengthByIndex) {
                                    end = i + 2;
                                }
                            }
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(name.length());
                            searchContacts.setMatchLength(end - start);
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(StringUtil.null2blank
                                    (myContacts.getName()), start, end));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                            continue;
                        } else if ((searchIndex = simplePinyin.indexOf(key)) > -1) { // 简拼的话 只认为按照简拼匹配吧 出来的每次都是从首字到最后一个
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(name.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(myContacts.getName(),
                                    searchIndex, key.length() + searchIndex));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                            continue;
                        } else if ((searchIndex = simplePinyin2.indexOf(key)) > -1) { // copy上
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(name.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(myContacts.getName(),
                                    searchIndex, key.length() + searchIndex));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                            continue;
                        } else if ((searchIndex = mobileNumber.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(mobileNumber.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(true);
                            searchContacts.setSpannableName(new SpannableStringBuilder(StringUtil.null2blank
                                    (myContacts.getName())));
                            searchContacts.setSpannableNumber(buildSearchColor(mobileNumber,
                                    searchIndex, key.length() + searchIndex));
                            searcheds.add(searchContacts);
                            continue;
                        } else if (myContacts.isAdType() && (searchIndex = homePhoneNumber.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(homePhoneNumber.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(true);
                            searchContacts.setSpannableName(new SpannableStringBuilder(StringUtil.null2blank
                                    (myContacts.getName())));
                            searchContacts.setSpannableNumber(buildSearchColor(homePhoneNumber,
                                    searchIndex, key.length() + searchIndex));
                            searcheds.add(searchContacts);
                            continue;
                        } else if (myContacts.isAdType() && (searchIndex = ipPhoneNumber.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(ipPhoneNumber.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(true);
                            searchContacts.setSpannableName(new SpannableStringBuilder(StringUtil.null2blank
                                    (myContacts.getName())));
                            searchContacts.setSpannableNumber(buildSearchColor(ipPhoneNumber,
                                    searchIndex, key.length() + searchIndex));
                            searcheds.add(searchContacts);
                            continue;
                        } else if ((searchIndex = dept.indexOf(key)) > -1) {
                            searchContacts.setSearchIndex(searchIndex);
                            searchContacts.setStrLength(dept.length());
                            searchContacts.setMatchLength(key.length());
                            searchContacts.setIsNumberType(false);
                            searchContacts.setSpannableName(buildSearchColor(myContacts.getName(),
                                    searchIndex, key.length() + searchIndex));
                            searchContacts.setSpannableNumber(new SpannableStringBuilder(ContactNumberHelper.getFirstValidNumber(myContacts)));
                            searcheds.add(searchContacts);
                        }
                    }
                    sortSearched(searcheds);
                    results.values = searcheds;
                    results.count = searcheds.size();
                }
                return results;
            }

            /**
             * Orders by match position, earliest first; on equal positions the entry with fewer
             * unmatched characters (string length minus match length) comes first. For example,
             * index 0 with lengths 3 and 2 (difference 1) sorts before index 0 with lengths 5 and
             * 2 (difference 3).
             */
            private void sortSearched(ArrayList<SearchContacts> searcheds) {
                if (null != searcheds)
                    Collections.sort(searcheds, new Comparator<SearchContacts>() {
                        @Override
                        public int compare(SearchContacts lhs, SearchContacts rhs) {
                            int i = 0;
                            if (lhs.getSearchIndex() == rhs.getSearchIndex()) {
                                int lD = lhs.getStrLength() - lhs.getMatchLength();
                                int rD = rhs.getStrLength() - rhs.getMatchLength();
                                i = lD - rD;
                            } else {
                                i = lhs.getSearchIndex() - rhs.getSearchIndex();
                            }
                            return i;
                        }
                    });
            }

            /*********************************
             * 算和
             * @param array 所占字数数量数组
             * @param count 一共多少个字
             * @return 数组前count个元素的和(不超过数组长度) array为null时返回-1
             *********************************/
            private int calSum(int[] array, int count) {
                // count is capped at the array length, so asking for more elements than exist
                // gives the total of all of them.
                int sum;
                if (array == null) {
                    sum = -1;
                } else {
                    sum = 0;
                    for (int i = 0; i < Math.min(count, array.length); i++) {
                        sum += array[i];
                    }
                }
                return sum;
            }


            private int[] getPinyinCount(String pinyinCount) {
                int[] counts;
                // Each character must be a single decimal digit giving one name character's letter
                // count, so no count can exceed 9; Integer.parseInt throws NumberFormatException
                // on any other character. Blank input gives null, which makes the pinyin branches
                // skip.
                if (StringUtil.isBlank(pinyinCount)) {
                    counts = null;
                } else {
                    char[] chars = pinyinCount.trim().toCharArray();
                    counts = new int[chars.length];
                    for (int i = 0; i < chars.length; i++) {
                        counts[i] = Integer.parseInt(String.valueOf(chars[i]));
                    }
                }
                return counts;
            }

            private SpannableStringBuilder buildSearchColor(String text, int start, int end) {
                SpannableStringBuilder ss = new SpannableStringBuilder(text);
                // A span is added only for a non-empty range inside a non-blank text; otherwise
                // the plain text is returned, which covers the start=-1 case from the pinyin
                // mapping.
                if (start >= 0 && start < end && !StringUtil.isBlank(text) && end <= text.length()) {
                    ForegroundColorSpan fcs = new ForegroundColorSpan(filterColor);
                    ss.setSpan(fcs, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return ss;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A non-zero count refreshes the rows; zero invalidates the list so the drop-down
                // reflects having no suggestions.
                searchedContacts = (List<SearchContacts>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
