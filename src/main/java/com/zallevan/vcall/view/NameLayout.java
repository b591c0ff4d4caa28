/*
 * A row of clickable name labels built on TextLayout, with a list of contacts kept in step with
 * the labels. Each label's tag holds its contact, and removeText uses that tag to drop the contact
 * from the list after removing the view. Tapping a name removes it at once. showNumberSelectDialog
 * offers a dialog to pick one of the contact's numbers, or to remove the attendee.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.ContactNumberHelper;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.util.ArrayList;
import java.util.List;

public class NameLayout extends TextLayout {

    @SuppressWarnings("unused")
    private static final String TAG = "MessageViewGroup";
    private Context mContext;

    /**
     * Mirrors the labels in display order; each label's tag points to its entry here.
     */
    private List<MyContacts> contactses;

    @SuppressWarnings("unused")
    private int lastlengthY;
    @SuppressWarnings("unused")
    private int lengthY;

    public NameLayout(Context context) {
        super(context);
        contactses = new ArrayList<>();
        this.mContext = context;
    }

    public NameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        contactses = new ArrayList<>();
        this.mContext = context;
    }

    public NameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contactses = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Clears both labels and list before adding, so a null argument leaves the layout empty, and
     * null entries are skipped by addUser.
     */
    public void setUsers(List<MyContacts> users) {
        this.clearText();
        contactses.clear();
        if (users == null) {
            return;
        }
        for (MyContacts contacts : users) {
            this.addUser(contacts);
        }
    }

    /**
     * Duplicates are allowed: the same contact added twice gives two labels and two list entries.
     */
    public void addUser(MyContacts user) {
        if (user == null) {
            return;
        }
        contactses.add(user);
        TextView textView = addText(new SpannableString(user.getName()));
        textView.setTag(user);
        textView.setOnClickListener(new nameOnclick());
    }

    /**
     * Tapping a name removes it immediately, with no confirmation.
     */
    private class nameOnclick implements OnClickListener {
        @Override
        public void onClick(View v) {
            NameLayout.this.removeText(v);
        }
    }

    @Override
    public void removeText(View view) {
        super.removeText(view);
        // Removes the first list entry equal to the tag, so when a contact appears twice, removing
        // one label drops one entry.
        contactses.remove(view.getTag());
    }

    private void showNumberSelectDialog(final View textView) {
        final MyContacts contacts = (MyContacts) textView.getTag();
        if(contacts != null){
            // The type and number arrays are indexed together; the chosen row index is used to
            // look up the matching type.
            final Integer[] types = ContactNumberHelper.getValidNumberTypes(contacts);
            final String[] numbers = ContactNumberHelper.getValidNumbers(contacts);

            String subTitle = "";
            // The subtitle is set only when the contact has at least one valid number; otherwise
            // it stays empty.
            if(numbers.length > 0) {
                subTitle = mContext.getString(R.string.select_contact_has_multi_number);
            }
            new BlueButtonDialog.Builder(mContext)
                    .setTitle(contacts.getName())
                    .setSubTitle(subTitle)
                    .setItems(numbers, null, new BlueButtonDialog.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // An index that falls outside the types array lands in the catch and
                            // leaves the selected type as it was.
                            try{
                                contacts.setSelectType(types[which]);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setExternalButton(mContext.getString(R.string.meeting_remove_attend), new BlueButtonDialog.OnExternalClickListener() {
                        @Override
                        public void onClickExternalBt() {
                            // The extra button removes the label the same way a tap does, which
                            // also drops the contact from the list.
                            NameLayout.this.removeText(textView);
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns the live list itself, so changes made by a caller affect the layout's list without
     * adding or removing labels.
     */
    public List<MyContacts> getAllUsers() {
        return contactses;
    }
}
