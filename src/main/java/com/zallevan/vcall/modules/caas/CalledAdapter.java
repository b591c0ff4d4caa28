/*
 * Binds a list of contacts chosen for a call to rows showing photo, name and one radio button per
 * valid number type, and turns the list into comma-separated strings for placing the call. getView
 * writes the chosen number type back onto each contact through the radio listeners, and tapping a
 * name removes that contact from the fragment and from the list. The adapter keeps the list
 * reference it was given, so removals change that same list object. The getters split contacts by
 * isAdType: dialable numbers for the others, ids with matching number types for ad-type ones.
 */
package com.zallevan.vcall.modules.caas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.caas.fragment.NewBaseFragment;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.view.CircleImageView;

import java.util.List;

public class CalledAdapter extends BaseAdapter {
    protected List<MyContacts> mMyContactsList;
    protected NewBaseFragment fragment;

    public CalledAdapter(NewBaseFragment fragment, List<MyContacts> myContactsList) {
        this.fragment = fragment;
        mMyContactsList = myContactsList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        int count = 0;
        if (mMyContactsList != null) {
            count = mMyContactsList.size();
        }
        return count;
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
        ViewHolder holder;
        // New rows inflate and cache their views in a ViewHolder; recycled rows reuse the cached
        // views, so every field below is set again on each bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.called_list_row, parent, false);
            holder = new ViewHolder();
            holder.photoIv = (CircleImageView) convertView.findViewById(R.id.photo_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.mobile1Tv = (RadioButton) convertView.findViewById(R.id.radiao_mobile_1);
            holder.mobile2Tv = (RadioButton) convertView.findViewById(R.id.radiao_mobile_2);
            holder.phoenTv = (RadioButton) convertView.findViewById(R.id.radiao_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            final MyContacts contact = mMyContactsList.get(position);
            BitmapUtil.displayUserPhoto(holder.photoIv, contact);
            holder.nameTv.setText(contact.getName());
            // The listener captures this bind's position; notifyDataSetChanged rebinds all rows,
            // so later taps use the shifted positions.
            holder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment is told first, while the contact is still in the list, then the
                    // row is removed and the list redrawn.
                    fragment.removeCalled(contact);
                    mMyContactsList.remove(position);
                    notifyDataSetChanged();
                }
            });
            // All three buttons are hidden first because a recycled row may still show buttons
            // from another contact; the loop below reveals only the valid types.
            holder.mobile1Tv.setVisibility(View.GONE);
            holder.mobile2Tv.setVisibility(View.GONE);
            holder.phoenTv.setVisibility(View.GONE);
            // 默认手机号码
            holder.mobile1Tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mMyContactsList.get(position).setSelectType(NumberSelectType.MOBILEPHONE);
                    }
                    updateRadioStatus(buttonView, isChecked);
                }
            });
            // 备用一
            holder.mobile2Tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mMyContactsList.get(position).setSelectType(NumberSelectType.HOMEPHONE);
                    }
                    updateRadioStatus(buttonView, isChecked);
                }
            });
            // 企业内部号码
            holder.phoenTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mMyContactsList.get(position).setSelectType(NumberSelectType.IPPHONE);
                    }
                    updateRadioStatus(buttonView, isChecked);
                }
            });
            
            // Each type returned gets its button shown with the matching number; types not
            // returned stay hidden.
            Integer[] types = ContactNumberHelper.getValidNumberTypes(contact);
            for (int i = 0; i < types.length; i++) {
                switch (types[i]) {
                case NumberSelectType.IPPHONE:
                    holder.phoenTv.setVisibility(View.VISIBLE);
                    holder.phoenTv.setText(contact.getIpPhone());
                    break;
                case NumberSelectType.MOBILEPHONE:
                    holder.mobile1Tv.setVisibility(View.VISIBLE);
                    holder.mobile1Tv.setText(contact.getMobileNumber());
                    break;
                case NumberSelectType.HOMEPHONE:
                    holder.mobile2Tv.setVisibility(View.VISIBLE);
                    holder.mobile2Tv.setText(contact.getHomePhone());
                    break;
                }
            }
            // The stored selection is passed through checkNumberTypeWithSip and written back, so
            // the contact holds the same type the checked button shows before any getter runs.
            int selectType = ContactNumberHelper.checkNumberTypeWithSip(contact, contact.getSelectType());
            contact.setSelectType(selectType);
            // setChecked(true) fires the listener only if the button was unchecked, which sets the
            // same type again and adds the check mark; a type outside these three checks no
            // button.
            switch (selectType) {
            case NumberSelectType.IPPHONE:
                holder.phoenTv.setChecked(true);
                break;
            case NumberSelectType.MOBILEPHONE:
                holder.mobile1Tv.setChecked(true);
                break;
            case NumberSelectType.HOMEPHONE:
                holder.mobile2Tv.setChecked(true);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * 更新单选按钮状态 ，右侧对勾
     * 
     * @param buttonView
     * @param isChecked
     */
    private void updateRadioStatus(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_check, 0);
        } else {
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 获取要拨打的号码
     * 
     * @return
     */
    public String getNumbers() {
        // Skips ad-type contacts and picks each remaining contact's number by its select type,
        // falling back to the mobile number; for example mobile 111 and IP 222 build ",111,222",
        // returned as "111,222".
        StringBuffer sb = new StringBuffer();
        for (MyContacts myContacts : mMyContactsList) {
            if (!myContacts.isAdType()) {
                switch (myContacts.getSelectType()) {
                case NumberSelectType.MOBILEPHONE:
                    sb.append(",").append(myContacts.getMobileNumber());
                    break;
                case NumberSelectType.HOMEPHONE:
                    sb.append(",").append(myContacts.getHomePhone());
                    break;
                case NumberSelectType.IPPHONE:
                    sb.append(",").append(myContacts.getIpPhone());
                    break;
                default:
                    // 默认手机号码
                    sb.append(",").append(myContacts.getMobileNumber());
                }
            }
        }
        // Drops the leading comma; an empty buffer, or just "," from a single empty number,
        // returns null.
        return sb.length() > 1 ? sb.substring(1) : null;
    }

    /**
     * 获取要拨打的号码
     * 
     * @return
     */
    public String getAllNumbers() {
        // Same as getNumbers but includes every contact, ad-type or not.
        StringBuffer sb = new StringBuffer();
        for (MyContacts myContacts : mMyContactsList) {
            switch (myContacts.getSelectType()) {
            case NumberSelectType.MOBILEPHONE:
                sb.append(",").append(myContacts.getMobileNumber());
                break;
            case NumberSelectType.HOMEPHONE:
                sb.append(",").append(myContacts.getHomePhone());
                break;
            case NumberSelectType.IPPHONE:
                sb.append(",").append(myContacts.getIpPhone());
                break;
            default:
                // 默认手机号码
                sb.append(",").append(myContacts.getMobileNumber());
            }
        }
        return sb.length() > 1 ? sb.substring(1) : null;
    }

    /**
     * 获取要拨打的具体单位或人员
     * 
     * @return
     */
    public String getCalleds() {
        // Collects the ids of ad-type contacts only, in list order.
        StringBuffer sb = new StringBuffer();
        for (MyContacts myContacts : mMyContactsList) {
            if (myContacts.isAdType()) {
                sb.append(",").append(myContacts.getId());
            }
        }
        return sb.length() > 1 ? sb.substring(1) : null;
    }

    /**
     * 获取人员指定的号码类型
     * 
     * @return
     */
    public String getNumTypes() {
        // Uses the same filter and order as getCalleds, so the nth type belongs to the nth id; for
        // example ids a,b with IP and mobile selected give "0,1".
        StringBuffer sb = new StringBuffer();
        for (MyContacts myContacts : mMyContactsList) {
            if (myContacts.isAdType()) {
                sb.append(",").append(myContacts.getSelectType());
            }
        }
        return sb.length() > 1 ? sb.substring(1) : null;
    }

    private class ViewHolder {
        TextView nameTv;
        CircleImageView photoIv;
        RadioButton mobile1Tv, mobile2Tv, phoenTv;
    }
}
