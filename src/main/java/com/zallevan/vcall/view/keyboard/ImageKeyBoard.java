/*
 * Shows favourite contacts as photo keys and turns presses into quick calls, add-favourite
 * requests or contact detail screens. The favourites list is read from the hosting
 * BaseContactsActivity, so the view's context must be that activity. The list is read again on
 * construction and whenever the activity reports a successful favourite update. Keys key1 to key9
 * and key11 map to favourites, key10 is the function key and key12 switches back to the number
 * pad. Key numbers become list positions in getContactsByIndex by subtracting one.
 */
package com.zallevan.vcall.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.activity.ContactDetialActivity;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.BitmapUtil;

import java.util.List;

public class ImageKeyBoard extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Null until setOnKeyClickListener is called, so clicks do nothing before then. Long presses
     * and the favourite refresh in switchKeyBoard do not depend on it.
     */
    private OnKeyClickListener mOnKeyClickListener;
    /**
     * Kept for longClickKey, which casts it to Activity to start the detail screen.
     */
    private Context mContext;
    /**
     * Replaced on every showQuickCallUsers call. It may be null, which getContactsByIndex treats
     * as having no favourites.
     */
    private List<MyContacts> favorites;

    public interface OnKeyClickListener {
        void onStartQuickCall(MyContacts favoriteContact);

        void onSwitchMode();

        void onStartAddFavorite();

        void onClickFunction();
    }

    /**
     * @param mOnKeyClickListener the mOnKeyClickListener to set
     */
    public void setOnKeyClickListener(OnKeyClickListener mOnKeyClickListener) {
        this.mOnKeyClickListener = mOnKeyClickListener;
    }

    public ImageKeyBoard(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ImageKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ImageKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Draws the favourites at once and also registers a callback, so they are redrawn each time
     * the activity reports a successful favourite update. A failed update leaves the keys
     * unchanged. The casts mean this view can only be built inside a BaseContactsActivity.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 让inflate生成的View不带root属性时生成的布局的宽高才有效
        View view = layoutInflater.inflate(R.layout.image_key_board, this, false);
        addView(view);
        ((BaseContactsActivity) getContext()).setOnQuickCallUpdateListener(new BaseContactsActivity.OnUpdateComplete() {

            @Override
            public void onSuccess() {
                showQuickCallUsers();
            }

            @Override
            public void onFailed(String msg) {

            }
        });

        showQuickCallUsers();

        setListener();
        initShowNumberKey();
    }

    /**
     * key12 uses the image key layout but shows its return text instead of the photo, which marks
     * it as the key back to the number pad.
     */
    private void initShowNumberKey() {
        View viewShowNumberKey = findViewById(R.id.key12);
        viewShowNumberKey.findViewById(R.id.image_iv).setVisibility(View.GONE);
        viewShowNumberKey.findViewById(R.id.return_tv).setVisibility(View.VISIBLE);
    }

    /**
     * Walks loop indices 0 to 10 and skips 9 because key10 is the function key. Each index i
     * belongs to key i+1, and the favourite position closes the gap: i=10 selects key11 and
     * favourite 9. A key with a favourite at its position shows that contact's photo; the others
     * show the add-quick-call image. When favourites is null, no key is redrawn.
     */
    private void showQuickCallUsers() {
        favorites = ((BaseContactsActivity) getContext()).getFavoriteContacts();
        if (favorites != null) {
            for (int i = 0; i < 11; i++) {
                if (i == 9) {
                    continue;
                }

                ImageKeyItem imageKeyItem = getItemByIndex(i);
                int favIndex = i < 9 ? i : i - 1;
                if (favIndex < favorites.size()) {
                    BitmapUtil.displayUserPhoto(imageKeyItem.getImageView(), favorites.get(favIndex));
                } else {
                    imageKeyItem.getImageView().setImageDrawable(
                            getResources().getDrawable(R.drawable.add_quick_call_image_selector));
                }
            }
        }
    }

    /**
     * Builds the id name from the 0-based index, e.g. 4 becomes "key5", and looks it up by name at
     * runtime; the view found must be an ImageKeyItem.
     */
    private ImageKeyItem getItemByIndex(Integer i) {
        int key = i;
        ++key;
        int id = getResources().getIdentifier("key" + key, "id", getContext().getPackageName());
        return (ImageKeyItem) findViewById(id);
    }

    /**
     * key12 gets only a click listener. key10 is registered for long presses, but onLongClick
     * returns false for it, so that press is not consumed.
     */
    private void setListener() {
        findViewById(R.id.key1).setOnClickListener(this);
        findViewById(R.id.key2).setOnClickListener(this);
        findViewById(R.id.key3).setOnClickListener(this);
        findViewById(R.id.key4).setOnClickListener(this);
        findViewById(R.id.key5).setOnClickListener(this);
        findViewById(R.id.key6).setOnClickListener(this);
        findViewById(R.id.key7).setOnClickListener(this);
        findViewById(R.id.key8).setOnClickListener(this);
        findViewById(R.id.key9).setOnClickListener(this);
        findViewById(R.id.key10).setOnClickListener(this);
        findViewById(R.id.key11).setOnClickListener(this);
        findViewById(R.id.key12).setOnClickListener(this);


        findViewById(R.id.key1).setOnLongClickListener(this);
        findViewById(R.id.key2).setOnLongClickListener(this);
        findViewById(R.id.key3).setOnLongClickListener(this);
        findViewById(R.id.key4).setOnLongClickListener(this);
        findViewById(R.id.key5).setOnLongClickListener(this);
        findViewById(R.id.key6).setOnLongClickListener(this);
        findViewById(R.id.key7).setOnLongClickListener(this);
        findViewById(R.id.key8).setOnLongClickListener(this);
        findViewById(R.id.key9).setOnLongClickListener(this);
        findViewById(R.id.key10).setOnLongClickListener(this);
        findViewById(R.id.key11).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key1:
                clickKey(1);
                break;
            case R.id.key2:
                clickKey(2);
                break;
            case R.id.key3:
                clickKey(3);
                break;
            case R.id.key4:
                clickKey(4);
                break;
            case R.id.key5:
                clickKey(5);
                break;
            case R.id.key6:
                clickKey(6);
                break;
            case R.id.key7:
                clickKey(7);
                break;
            case R.id.key8:
                clickKey(8);
                break;
            case R.id.key9:
                clickKey(9);
                break;
            case R.id.key10:
                clickFunctionKey();
                break;
            case R.id.key11:
                // Key 11 passes 10, so it reads favourite index 9, the tenth favourite, because
                // key 10 is the function key.
                clickKey(10);
                break;
            case R.id.key12:
                switchKeyBoard();
                break;

            default:
                break;
        }
    }

    private void clickFunctionKey() {
        if (mOnKeyClickListener != null) {
            mOnKeyClickListener.onClickFunction();
        }
    }

    /**
     * When there are no favourites, this also asks the activity to refresh them. A successful
     * refresh then redraws the keys through the callback registered in init.
     */
    private void switchKeyBoard() {
        if (mOnKeyClickListener != null) {
            mOnKeyClickListener.onSwitchMode();
        }

        if (favorites == null || favorites.size() == 0) {
            ((BaseContactsActivity) getContext()).updateFavorite();
        }
    }

    /**
     * Returning true consumes the press, so no click follows it; ids without a case, including
     * key10, return false.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean result = true;
        switch (view.getId()) {
            case R.id.key1:
                longClickKey(1);
                break;
            case R.id.key2:
                longClickKey(2);
                break;
            case R.id.key3:
                longClickKey(3);
                break;
            case R.id.key4:
                longClickKey(4);
                break;
            case R.id.key5:
                longClickKey(5);
                break;
            case R.id.key6:
                longClickKey(6);
                break;
            case R.id.key7:
                longClickKey(7);
                break;
            case R.id.key8:
                longClickKey(8);
                break;
            case R.id.key9:
                longClickKey(9);
                break;
            case R.id.key11:
                longClickKey(10);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Opens the contact detail screen for the favourite on that key; keys without a favourite
     * ignore the long press. The context must be an Activity for the cast to succeed.
     */
    private void longClickKey(int keyIndex) {
        MyContacts myContacts = getContactsByIndex(keyIndex);
        if (myContacts != null) {
            ContactDetialActivity.start((Activity) mContext, myContacts);
        }
    }

    /**
     * A key that holds a favourite starts a quick call; a key without one asks the host to add a
     * favourite instead. Without a listener, nothing happens.
     */
    private void clickKey(int keyIndex) {
        MyContacts myContacts = getContactsByIndex(keyIndex);
        if (mOnKeyClickListener != null) {
            if (myContacts != null) {
                mOnKeyClickListener.onStartQuickCall(myContacts);
            } else {
                mOnKeyClickListener.onStartAddFavorite();
            }
        }
    }

    /**
     * Takes a 1-based key index and returns the favourite at index minus one. It returns null when
     * the list is null or the position is out of range. For example, with three favourites, index
     * 3 returns the third and index 4 returns null. CallKeyBoard also calls this for long presses
     * on the number pad.
     */
    public MyContacts getContactsByIndex(int keyIndex) {
        keyIndex -= 1;
        if (favorites != null && keyIndex >= 0 && keyIndex < favorites.size()) {
            return favorites.get(keyIndex);
        } else {
            return null;
        }
    }

}
