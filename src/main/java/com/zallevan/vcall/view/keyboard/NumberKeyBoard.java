/*
 * Implements a phone dial pad: each digit press appends to the typed number and reports the whole
 * number. A SearchKey object holds a list of search keys, and its boolean results decide whether
 * onSearch is raised. Keys key1 to key9 and key11 type 1 to 9 and 0 along with their letter
 * groups. key10 raises the function event and key12 asks the host to switch pads. Long presses on
 * key1 to key11 are passed up as key positions for the host to resolve, and all events go through
 * one OnInputListener that may be null.
 */
package com.zallevan.vcall.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallevan.vcall.R;
import com.zallevan.vcall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NumberKeyBoard extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    private OnInputListener mOnInputListener;
    /**
     * Null until the first digit is typed. clickKey turns null into the empty string before
     * appending, while deleteLastOneNumber leaves null as it is and reports it.
     */
    private String inputNumber;
    /**
     * Created at the end of init, after the listeners are attached. It must exist before any
     * delete call, since both the click path and deleteLastOneNumber dereference it.
     */
    private SearchKey searchKey;

    /**
     * 按键盘监听器
     * 
     */
    public interface OnInputListener {
        void onInput(String inputNumber);

        void onSearch(List<String> searchKeys);

        void onSwitchMode();

        void onClickFunction();

        void onLongClickCall(int keyIndex);
    }

    /**
     * @param mOnInputListener the mOnInputListener to set
     */
    public void setOnInputListener(OnInputListener mOnInputListener) {
        this.mOnInputListener = mOnInputListener;
    }

    public NumberKeyBoard(Context context) {
        super(context);
        init();
    }

    public NumberKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public String getInputNumber() {
        return inputNumber;
    }

    /**
     * Drops the last character when there is one, so "123" becomes "12". The number is reported
     * even when nothing was removed. onSearch is raised only when SearchKey reports a change.
     */
    public void deleteLastOneNumber() {
        if (inputNumber != null && inputNumber.length() >= 1) {
            inputNumber = inputNumber.substring(0, inputNumber.length() - 1);
        }

        if (mOnInputListener != null) {
            mOnInputListener.onInput(inputNumber);
        }
        if (searchKey.removeSearchKeysLastChar()) {
            if (mOnInputListener != null) {
                mOnInputListener.onSearch(searchKey.getSearchKeys());
            }
        }
    }

    /**
     * Clears the number to the empty string and reports it, then sends onSearch with null, so
     * listeners must accept a null key list.
     */
    public void deleteAllNumber() {
        inputNumber = "";
        if (mOnInputListener != null) {
            mOnInputListener.onInput(inputNumber);
        }

        if (mOnInputListener != null) {
            mOnInputListener.onSearch(null);
        }
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 让inflate生成的View不带root属性时生成的布局的宽高才有效
        View view = layoutInflater.inflate(R.layout.number_key_board, this, false);
        addView(view);

        setListener();

        searchKey = new SearchKey();
    }

    /**
     * Every key except key12 is registered for both clicks and long presses; key12 only takes
     * clicks.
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
        // Each digit key passes its digit and its phone-letter group. Keys 1 and 0 pass an empty
        // group, so they change the number but never the search keys.
        switch (v.getId()) {
            case R.id.key1:
                clickKey("1", "");
                break;
            case R.id.key2:
                clickKey("2", "abc");
                break;
            case R.id.key3:
                clickKey("3", "def");
                break;
            case R.id.key4:
                clickKey("4", "ghi");
                break;
            case R.id.key5:
                clickKey("5", "jkl");
                break;
            case R.id.key6:
                clickKey("6", "mno");
                break;
            case R.id.key7:
                clickKey("7", "pqrs");
                break;
            case R.id.key8:
                clickKey("8", "tuv");
                break;
            case R.id.key9:
                clickKey("9", "wxyz");
                break;
            case R.id.key10:
                clickFunctionKey();
                break;
            case R.id.key11:
                clickKey("0", "");
                break;
            case R.id.key12:
                switchKeyBoard();
                break;
            default:
                break;
        }
    }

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
            case R.id.key10:
                longClickKey(10);
                break;
            case R.id.key11:
                longClickKey(11);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void longClickKey(int keyIndex) {
        if (mOnInputListener != null) {
            mOnInputListener.onLongClickCall(keyIndex);
        }
    }

    private void switchKeyBoard() {
        if (mOnInputListener != null) {
            mOnInputListener.onSwitchMode();
        }
    }

    private void clickFunctionKey() {
        if (mOnInputListener != null) {
            mOnInputListener.onClickFunction();
        }
    }

    /**
     * Appends the digit and reports the whole number, e.g. "12" plus "3" gives onInput("123"). The
     * letter group is then offered to SearchKey, and onSearch fires only if SearchKey reports a
     * change.
     */
    private void clickKey(String number, String chars) {
        if (inputNumber == null) {
            inputNumber = "";
        }
        inputNumber = inputNumber + number;
        if (mOnInputListener != null) {
            mOnInputListener.onInput(inputNumber);
        }
        if (chars != null && !"".equals(chars)) {
            if (searchKey.addCharToSearchKeys(chars)) {
                if (mOnInputListener != null) {
                    mOnInputListener.onSearch(searchKey.getSearchKeys());
                }
            }
        }
    }

    /**
     * getSearchKeys hands out the list object itself rather than a copy.
     */
    public class SearchKey {
        private List<String> searchKeys = new ArrayList<String>();

        public List<String> getSearchKeys() {
            return searchKeys;
        }

        private boolean addCharToSearchKeys(String chars) {
            return false;
        }

        private boolean removeSearchKeysLastChar() {
            return false;
        }

        /**
         * Puts a comma before each key, so the list [ab, c] is logged as ",ab,c".
         */
        private void logKeys() {
            StringBuffer sb = new StringBuffer();
            for (String tmp : searchKeys) {
                sb.append(",").append(tmp);
            }
            LogUtil.print(sb.toString());
        }
    }
}
