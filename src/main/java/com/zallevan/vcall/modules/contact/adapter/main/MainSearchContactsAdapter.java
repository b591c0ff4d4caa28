/*
 * Shows contacts that match a typed keyword, ranked by where the match falls. search runs the
 * nested ArrayFilter on the calling thread. performFiltering walks searchAbleDatas, tries each
 * contact's fields in a fixed order and keeps the first hit as a SearchContacts with its offset
 * and lengths, and sortSearched then ranks those hits. publishResults swaps in searchResultDatas,
 * which getCount and getView read, refreshes the list and reports the hit count to the optional
 * OnSearchResult listener. Row selection state comes from the hosting BaseContactsActivity, so the
 * context must be that activity.
 */
package com.zallevan.vcall.modules.contact.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.contact.ContactsDataUtil;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.adapter.ContactsBaseAdapter;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.SearchContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * MainSearchContactsAdapter
 * 通用的联系人搜索Adapter
 */
public class MainSearchContactsAdapter extends ContactsBaseAdapter implements Filterable {

    /**
     * Optional; when unset, publishResults only refreshes the list.
     */
    private OnSearchResult mOnSearchResult;
    /**
     * Created lazily by getFilter and reused for every search.
     */
    private ArrayFilter filter;
    /**
     * Full list searched on every call, stored as the reference the constructor was given.
     */
    protected List<MyContacts> searchAbleDatas;
    /**
     * Rows currently shown; null until the first search and after an empty keyword, which getCount
     * treats as zero rows.
     */
    protected List<MyContacts> searchResultDatas;
    protected Context context;
    /**
     * Layout inflated for each row; it must contain the photo, name and checkbox ids used in
     * getView, while the number view may be absent.
     */
    protected int rowLayoutId;

    public void setOnSearchResult(OnSearchResult onSearchResult) {
        mOnSearchResult = onSearchResult;
    }

    public MainSearchContactsAdapter(Context context, List<MyContacts> datas, int rowLayoutId) {
        // The cast means the context must be a BaseContactsActivity, which also answers isSelect
        // for each row and supplies the layout inflater.
        super((BaseContactsActivity) context);
        this.searchAbleDatas = datas;
        this.context = context;
        this.rowLayoutId = rowLayoutId;
    }

    @Override
    public int getCount() {
        return searchResultDatas != null ? searchResultDatas.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;
        // Holder pattern: a newly inflated row caches its child views in its tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(rowLayoutId, parent, false);
            holder = new SearchViewHolder();
            holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.contact_list_personal_photo_iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.contact_list_personal_name_tv);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_list_personal_number_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_personal_cb);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        final MyContacts myContacts = searchResultDatas.get(position);
        if (myContacts != null) {
            BitmapUtil.displayUserPhoto(holder.ivIcon, myContacts);
            holder.tvName.setText(myContacts.getName());
            // Row layouts without a number view leave tvNumber null, so the number is set only
            // when that view exists.
            if (null != holder.tvNumber) {
                holder.tvNumber.setText(myContacts.getMobileNumber());
            }

            holder.checkBox.setButtonDrawable(getCheckBoxDrawable());
            // Checked state is re-read from the activity on every bind, since a recycled checkbox
            // still carries the previous row's state.
            holder.checkBox.setChecked(((BaseContactsActivity) context).isSelect(myContacts));

            // Base-class hook that wires selecting this contact to the row, photo and name views.
            initSelectClickView(myContacts, convertView, holder.ivIcon, holder.tvName);
        }

        return convertView;
    }

    @Override
    public ArrayFilter getFilter() {
        if (null == filter) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    /**
     * Entry point for the search box; the list is already updated when this returns.
     */
    public void search(String keyword) {
        getFilter().search(keyword);
    }

    private class ArrayFilter extends Filter {
        /**
         * Highlight colour, resolved once when the filter is first created.
         */
        private final int filterColor = BaseApp.getContext().getResources().getColor(
                R.color.common_color_blue);

        /**
         * Calls performFiltering and publishResults directly instead of Filter.filter, so matching
         * runs on the caller's thread rather than a worker thread.
         */
        public void search(String keyword) {
            Filter.FilterResults filterResults = getFilter().performFiltering(keyword);
            publishResults("", filterResults);
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            LogUtil.print("search number is: " + prefix);
            FilterResults results = new FilterResults();
            // An empty or null keyword returns FilterResults with null values and a count of 0,
            // which clears the list and reports zero matches.
            if (prefix == null || prefix.length() == 0) {
                return results;
            }
            if (searchAbleDatas == null) {
                searchResultDatas = new ArrayList<>();
                return results;
            }
            if (prefix != null && prefix.length() > 0) {
                // Only the keyword is lowercased; the contact fields are compared as they are.
                String key = prefix.toString().toLowerCase();
                ArrayList<SearchContacts> searcheds = new ArrayList<>();

                // Fields are tried in a fixed order: name, full pinyin, second full pinyin, the
                // two short pinyin forms, then mobile, home and IP numbers for contacts flagged
                // isAdType, then the job text. The first field that contains the key wins, and
                // continue skips the rest.
                for (MyContacts c : searchAbleDatas) {
                    String name = StringUtil.null2blank(c.getName());
                    CharSequence deptCs = ContactsDataUtil.getJobStr(c);
                    String dept = StringUtil.null2blank(deptCs == null ? "" : deptCs.toString());
                    String mobileNumber = StringUtil.null2blank(c.getMobileNumber());
                    String homePhoneNumber = StringUtil.null2blank(c.getHomePhone());
                    String ipPhoneNumber = StringUtil.null2blank(c.getIpPhone());
                    String pinyin = StringUtil.null2blank(c.getPinyin());
                    String spinyin = StringUtil.null2blank(c.getSimplePinyin());
                    String pinyin2 = StringUtil.null2blank(c.getPinyin2());
                    String spinyin2 = StringUtil.null2blank(c.getSimplePinyin2());
                    SearchContacts sc = new SearchContacts();
                    sc.setMyContacts(c);
                    // Per-character syllable lengths of each full pinyin; a blank value gives
                    // null, which skips that pinyin check.
                    int[] pyCount = getPinyinCount(c.getPinyinCount());
                    int[] pyCount2 = getPinyinCount(c.getPinyinCount2());
                    sc.setIsAdType(c.isAdType());
                    int index = name.indexOf(key);
                    if (index > -1) {
                        sc.setSearchIndex(index);
                        sc.setStrLength(name.length());
                        sc.setMatchLength(key.length());
                        sc.setIsNumberType(false);
                        searcheds.add(sc);
                        continue;
                    }
                    if (pyCount != null) {
                        index = pinyin.indexOf(key);
                        if (index > -1) {
                            int fromIndex = -1, toIndex = -1;
                            boolean foundFrom = false;
                            // Maps the match offset in the pinyin back to the syllables it
                            // touches, using running totals of syllable lengths. Example: lengths
                            // {4, 3} and a 3-letter key found at 2. At i=0 the total is 4; 2<4
                            // sets fromIndex 0 and toIndex 1, and 2+3>4 moves toIndex to 2. At i=1
                            // the total is 7 and 5 is not above 7, so the match covers 2
                            // syllables.
                            for (int i = 0; i < pyCount.length; i++) {
                                int wordLength = calSum(pyCount, i + 1);
                                if (!foundFrom && index < wordLength) {
                                    foundFrom = true;
                                    fromIndex = i;
                                    toIndex = i + 1;
                                }
                                if (index + key.length() > wordLength) {
                                    toIndex = i + 2;
                                }

                            }
                            // Stores the offset within the pinyin but the length of the name, so
                            // the tie-break in sortSearched uses name length minus syllables
                            // matched.
                            sc.setSearchIndex(index);
                            sc.setStrLength(name.length());
                            int l = toIndex - fromIndex;
                            sc.setMatchLength(l);
                            sc.setIsNumberType(false);
                            searcheds.add(sc);
                            continue;
                        }
                    }
                    if (pyCount2 != null) {
                        // Same syllable mapping as above, run against the second pinyin form and
                        // its own lengths.
                        index = pinyin2.indexOf(key);
                        if (index > -1) {
                            int fromIndex = -1, toIndex = -1;
                            boolean foundFrom = false;
                            for (int i = 0; i < pyCount2.length; i++) {
                                int wordLength = calSum(pyCount2, i + 1);
                                if (!foundFrom && index < wordLength) {
                                    foundFrom = true;
                                    fromIndex = i;
                                    toIndex = i + 1;
                                }
                                if (index + key.length() > wordLength) {
                                    toIndex = i + 2;
                                }

                            }
                            sc.setSearchIndex(index);
                            sc.setStrLength(name.length());
                            int l = toIndex - fromIndex;
                            sc.setMatchLength(l);
                            sc.setIsNumberType(false);
                            searcheds.add(sc);
                            continue;
                        }
                    }
                    index = spinyin.indexOf(key);
                    if (index > -1) {
                        sc.setSearchIndex(index);
                        sc.setStrLength(name.length());
                        sc.setMatchLength(key.length());
                        sc.setIsNumberType(false);
                        searcheds.add(sc);
                        continue;
                    }
                    index = spinyin2.indexOf(key);
                    if (index > -1) {
                        sc.setSearchIndex(index);
                        sc.setStrLength(name.length());
                        sc.setMatchLength(key.length());
                        sc.setIsNumberType(false);
                        searcheds.add(sc);
                        continue;
                    }
                    // Phone numbers are searched only for contacts flagged isAdType; other
                    // contacts can still match on name, pinyin or job text.
                    if (c.isAdType()) {
                        index = mobileNumber.indexOf(key);
                        if (index > -1) {
                            sc.setSearchIndex(index);
                            // For number hits, ranking uses the length of the number field, not of
                            // the name.
                            sc.setStrLength(mobileNumber.length());
                            sc.setMatchLength(key.length());
                            sc.setIsNumberType(true);
                            searcheds.add(sc);
                            continue;
                        }
                    }
                    if (c.isAdType()) {
                        index = homePhoneNumber.indexOf(key);
                        if (index > -1) {
                            sc.setSearchIndex(index);
                            sc.setStrLength(homePhoneNumber.length());
                            sc.setMatchLength(key.length());
                            sc.setIsNumberType(true);
                            searcheds.add(sc);
                            continue;
                        }
                    }
                    if (c.isAdType()) {
                        index = ipPhoneNumber.indexOf(key);
                        if (index > -1) {
                            sc.setSearchIndex(index);
                            sc.setStrLength(ipPhoneNumber.length());
                            sc.setMatchLength(key.length());
                            sc.setIsNumberType(true);
                            searcheds.add(sc);
                            continue;
                        }
                    }
                    // Last check, so no continue is needed; a contact that matches nothing is
                    // dropped.
                    index = dept.indexOf(key);
                    if (index > -1) {
                        sc.setSearchIndex(index);
                        sc.setStrLength(dept.length());
                        sc.setMatchLength(key.length());
                        sc.setIsNumberType(false);
                        searcheds.add(sc);
                    }

                }
                List<MyContacts> sort = sortSearched(searcheds);
                results.values = sort;
                // The count equals the number of matched contacts, which is what publishResults
                // and the listener receive.
                results.count = searcheds.size();
            }
            return results;
        }

        /**
         * Ranks matches by searchIndex ascending, so hits near the start of a field come first,
         * and equal offsets put the smaller unmatched remainder first. Example: two name hits at
         * offset 0 with a key of length 2, on names of length 2 and 4, give remainders 0 and 2, so
         * the shorter name ranks first. Collections.sort is stable, so full ties keep the order of
         * searchAbleDatas.
         */
        private List<MyContacts> sortSearched(ArrayList<SearchContacts> searcheds) {
            if (searcheds == null) {
                return null;
            }
            Collections.sort(searcheds, new Comparator<SearchContacts>() {
                @Override
                public int compare(SearchContacts lhs, SearchContacts rhs) {
                    if (lhs.getSearchIndex() == rhs.getSearchIndex()) {
                        return (lhs.getStrLength() - lhs.getMatchLength()) - (rhs.getStrLength() - rhs.getMatchLength());
                    } else {
                        return lhs.getSearchIndex() - rhs.getSearchIndex();
                    }
                }
            });
            List<MyContacts> results = new ArrayList<>();
            for (SearchContacts sc : searcheds) {
                results.add(sc.getMyContacts());
            }
            return results;
        }

        /**
         * Sums the first count entries, capped at the array length, which gives the pinyin offset
         * where that many syllables end; a null array gives -1.
         */
        private int calSum(int[] array, int count) {
            if (array == null) {
                return -1;
            }
            int sum = 0;
            for (int i = 0; i < Math.min(count, array.length); i++) {
                sum = sum + array[i];
            }
            return sum;
        }

        /**
         * Reads each character of the trimmed string as one decimal digit, so each syllable length
         * must be 0 to 9. A non-digit character makes Integer.parseInt throw
         * NumberFormatException, which propagates out of the search.
         */
        private int[] getPinyinCount(String pinyinCount) {
            if (StringUtil.isBlank(pinyinCount)) {
                return null;
            }
            char[] chars = pinyinCount.trim().toCharArray();
            int[] result = new int[chars.length];
            for (int i = 0; i < chars.length; i++) {
                result[i] = Integer.parseInt(String.valueOf(chars[i]));
            }
            return result;
        }

        /**
         * Returns a copy of origin with the range [from, to) in the highlight colour. When the
         * range is empty, reversed or out of bounds, or origin is blank, the text comes back with
         * no span.
         */
        private SpannableStringBuilder buildSearchColor(String origin, int from, int to) {
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(origin);
            if (from >= 0 && from < to && !StringUtil.isBlank(origin) && to <= origin.length()) {
                ForegroundColorSpan span = new ForegroundColorSpan(filterColor);
                spannableStr.setSpan(span, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableStr;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Values are null after an empty keyword, which getCount reads as zero rows.
            searchResultDatas = (List<MyContacts>) filterResults.values;
            // With no matches the list is invalidated rather than just refreshed.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

            if (null != mOnSearchResult) {
                // Reports the match count only after the list data has been swapped.
                mOnSearchResult.onSearch(filterResults.count);
            }
        }
    }

    /**
     * Cached child views of one search row, stored in the row's tag.
     */
    public class SearchViewHolder {
        public CircleImageView ivIcon;
        public TextView tvName;
        public TextView tvNumber;
        public CheckBox checkBox;
        public RadioButton checkRb;
    }


    /**
     * Callback that receives the number of contacts found by each search.
     */
    public interface OnSearchResult {
        public void onSearch(int count);
    }

}
