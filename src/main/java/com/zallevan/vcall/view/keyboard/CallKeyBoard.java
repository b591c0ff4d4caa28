/*
 * Hosts a number pad and an image pad of favourite contacts in one inflated layout, and shows one
 * of them according to keyBoardMode. Events from both pads arrive at two private adapters. These
 * pass input, search, function, call and add-favourite events on to the single OnKeyBoardListener
 * when one is set. Each pad's switch key calls back into setKeyBoardMode with the other mode, so
 * every switch goes through switchKeyboards. The child pads must be found before the first
 * switchKeyboards call, and init arranges that order.
 */
package com.zallevan.vcall.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;
import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.util.List;

public class CallKeyBoard extends RelativeLayout {

    /**
     * MODE_NUMBER and MODE_IMAGE are the only values switchKeyboards checks for; any other value
     * stored by setKeyBoardMode hides both pads.
     */
    public static final int MODE_NUMBER = 0;
    public static final int MODE_IMAGE = 1;
    /** 按键盘监听器 **/
    private OnKeyBoardListener mOnKeyBoardListener;
    private NumberKeyBoard numberKeyBoard;
    private ImageKeyBoard imageKeyBoard;
    /**
     * Starts as MODE_NUMBER, so the number pad is the visible one after construction.
     */
    private int keyBoardMode = MODE_NUMBER;

    public CallKeyBoard(Context context) {
        super(context);
        init();
    }

    public CallKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CallKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * @param mOnKeyBoardListener the mOnKeyBoardListener to set
     */
    public void setOnKeyBoardListener(OnKeyBoardListener mOnKeyBoardListener) {
        this.mOnKeyBoardListener = mOnKeyBoardListener;
    }

    /**
     * All three constructors end here. Inflating must come first because both pads are found
     * inside the inflated layout. initKeyBoards must then run before switchKeyboards, which
     * dereferences both pad fields.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 让inflate生成的View不带root属性时生成的布局的宽高才有效
        View view = layoutInflater.inflate(R.layout.key_board, this, false);
        addView(view);
        initKeyBoards();
        switchKeyboards();
    }

    /**
     * Both ids must exist in R.layout.key_board with these view classes, or the casts or listener
     * calls fail. The adapter fields are already assigned here, because field initialisers run
     * before the constructor body that calls init.
     */
    private void initKeyBoards() {
        numberKeyBoard = (NumberKeyBoard) findViewById(R.id.number_key_board);
        imageKeyBoard = (ImageKeyBoard) findViewById(R.id.image_key_board);
        numberKeyBoard.setOnInputListener(numberKeyBoardListener);
        imageKeyBoard.setOnKeyClickListener(imageKeyBoardListener);

    }

    /** 获取键盘模式 **/
    public int getKeyBoardMode() {
        return keyBoardMode;
    }

    /** 设置键盘模式 **/
    public void setKeyBoardMode(int keyBoardMode) {
        this.keyBoardMode = keyBoardMode;
        switchKeyboards();
    }

    private void switchKeyboards() {
        numberKeyBoard.setVisibility(keyBoardMode == MODE_NUMBER ? View.VISIBLE : View.GONE);
        imageKeyBoard.setVisibility(keyBoardMode == MODE_IMAGE ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by the host to receive keyboard events. The function keys of both pads map to
     * onClickFunction, and a quick call from either pad maps to onStartCall.
     */
    public interface OnKeyBoardListener {
        void onInput(String inputNumber);

        void onSearch(List<String> searchKeys);

        void onClickFunction();

        void onStartCall(MyContacts favoriteContact);

        void onStartAddFavorite();
    }

    /**
     * Delegates to the number pad, which returns null until a digit has been typed and the empty
     * string after deleteAllNumber.
     */
    public String getInputNumber() {
        return numberKeyBoard.getInputNumber();
    }

    public void deleteLastOneNumber() {
        numberKeyBoard.deleteLastOneNumber();
    }

    public void deleteAllNumber() {
        numberKeyBoard.deleteAllNumber();
    }

    // -------------------------Listener-----------------------

    private NumberKeyBoard.OnInputListener numberKeyBoardListener = new NumberKeyBoard.OnInputListener() {

        @Override
        public void onInput(String inputNumber) {
            if (mOnKeyBoardListener != null) {
                mOnKeyBoardListener.onInput(inputNumber);
            }
        }

        @Override
        public void onSearch(List<String> searchKeys) {
            if (mOnKeyBoardListener != null) {
                mOnKeyBoardListener.onSearch(searchKeys);
            }
        }

        // A long press on the number pad is resolved against the image pad's favourites.
        // getContactsByIndex subtracts one, so long-pressing key 3 asks for favourite position 2.
        // No call starts when that position holds no contact.
        @Override
        public void onLongClickCall(int keyIndex) {
            if (imageKeyBoard != null) {
                MyContacts myContacts = imageKeyBoard.getContactsByIndex(keyIndex);
                if (myContacts != null) {
                    if (mOnKeyBoardListener != null) {
                        mOnKeyBoardListener.onStartCall(myContacts);
                    }
                }
            }

        }

        // The number pad's switch key always leads to the image pad.
        @Override
        public void onSwitchMode() {
            setKeyBoardMode(MODE_IMAGE);
        }

        @Override
        public void onClickFunction() {
            if (mOnKeyBoardListener != null) {
                mOnKeyBoardListener.onClickFunction();
            }
        }
    };
    private ImageKeyBoard.OnKeyClickListener imageKeyBoardListener = new ImageKeyBoard.OnKeyClickListener() {

        @Override
        public void onStartQuickCall(MyContacts favoriteContact) {
            if (mOnKeyBoardListener != null) {
                mOnKeyBoardListener.onStartCall(favoriteContact);
            }
        }

        // The image pad's switch key always leads back to the number pad.
        @Override
        public void onSwitchMode() {
            setKeyBoardMode(MODE_NUMBER);
        }

        @Override
        public void onStartAddFavorite() {
            if (mOnKeyBoardListener != null) {
                mOnKeyBoardListener.onStartAddFavorite();
            }
        }

        @Override
        public void onClickFunction() {
            if (mOnKeyBoardListener != null) {
                mOnKeyBoardListener.onClickFunction();
            }
        }
    };
}
