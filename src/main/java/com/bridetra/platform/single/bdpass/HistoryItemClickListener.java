/*
 * When a history row is tapped, this fills the username field with that name, read from
 * usernameHistory by position because the adapter's getItem returns null. It then closes the
 * history popup if it is open, and closing also fires PopupDismissListener.
 */
package com.bridetra.platform.single.bdpass;

import android.view.View;
import android.widget.AdapterView;

/**
  * 历史纪录的监听点击功能
  */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final AccountLoginView loginView;

    HistoryItemClickListener(AccountLoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	//得到记录的用户名
        String username = loginView.usernameHistory.get(position);
        loginView.usernameInput.setText(username);
        //如果用户名记录窗口处于显示状态，则隐藏
        if (loginView.historyPopup.isShowing()) {
            loginView.historyPopup.dismiss();
        }
    }
}
