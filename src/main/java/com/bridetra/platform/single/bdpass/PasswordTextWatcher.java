/*
 * After each password edit, this updates the login button and the password clear button. The login
 * button is enabled with white text only when both this field and the username field are
 * non-empty. UsernameTextWatcher applies the same rule from the username side, so an edit to
 * either field re-checks it.
 */
package com.bridetra.platform.single.bdpass;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bridetra.platform.single.util.ResourceHelper;

/**
 * 密码输入框的事件监听的实现类，当密码的输入框改变时被调用
 */
class PasswordTextWatcher implements TextWatcher {
	
    final AccountLoginView loginView;

    PasswordTextWatcher(AccountLoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0 && !loginView.usernameInput.getText().toString().equals("")) {
            loginView.loginButton.setEnabled(true);
            loginView.loginButton.setTextColor(loginView.mContext.getResources().getColor(
                    ResourceHelper.getColorId(loginView.mContext,"dk_color_ffffff")));
        } else {
            loginView.loginButton.setEnabled(false);
            loginView.loginButton.setTextColor(loginView.mContext.getResources().getColor(
                    ResourceHelper.getColorId(loginView.mContext,"login_unclickable")));
        }
        // The clear button depends only on whether this field has text, not on focus.
        // onFocusChange hides it again when focus leaves.
        if (editable.length() > 0) {
            loginView.clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            loginView.clearPasswordButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

}
