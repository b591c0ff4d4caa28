/*
 * Search bar that reports each edit of the trimmed input to its SearchCallBack: non-empty text
 * triggers search, and empty text triggers clearResult. The clear and cancel buttons both work by
 * emptying the field, so the text watcher is what reports the cleared state. Cancel then also
 * hides the keyboard and calls stopSearch.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zallevan.vcall.R;

/**
 * 搜索框：输入即搜索，清除按钮清空输入，取消按钮结束搜索
 */
public class SearchHeaderView extends LinearLayout {

    public interface SearchCallBack {
        void search(String str);

        void clearResult();

        void stopSearch();
    }

    private EditText inputEt;
    private View clearIv;
    private SearchCallBack mSearchCallBack;

    public SearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View child = LayoutInflater.from(getContext()).inflate(R.layout.view_search_header, this, false);
        addView(child);
        inputEt = (EditText) child.findViewById(R.id.view_search_et);
        clearIv = child.findViewById(R.id.view_search_clear_iv);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = getInputStr();
                // Whitespace-only input counts as empty here, so typing spaces hides the clear
                // button and calls clearResult instead of search.
                clearIv.setVisibility(str.length() > 0 ? VISIBLE : GONE);
                // With no callback set, edits only update the clear button.
                if (mSearchCallBack != null) {
                    if (str.length() > 0) {
                        mSearchCallBack.search(str);
                    } else {
                        mSearchCallBack.clearResult();
                    }
                }
            }
        });
        clearIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEt.setText("");
            }
        });
        child.findViewById(R.id.view_search_cancel_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text first makes the watcher call clearResult before stopSearch is
                // called.
                inputEt.setText("");
                hideKeyboard();
                if (mSearchCallBack != null) {
                    mSearchCallBack.stopSearch();
                }
            }
        });
    }

    /**
     * 当前输入（去掉首尾空格）
     */
    public String getInputStr() {
        // Both callbacks see this trimmed value, so the input "  ab " is searched as "ab".
        return inputEt.getText().toString().trim();
    }

    /**
     * A replaced callback takes effect from the next edit, and passing null stops all reports.
     */
    public void setSearchCallBack(SearchCallBack searchCallBack) {
        this.mSearchCallBack = searchCallBack;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
        }
    }
}
