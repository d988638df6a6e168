/*
 * Ends the app by killing its own process. No code after run executes and activity callbacks are
 * not delivered, so any cleanup must be done before this task runs.
 */
package com.bridetra.platform.single.ui;

import android.os.Process;

/**
 * The rest of "exit" on the verification exit dialog, off the main thread: the player chose not to
 * verify, so the game ends, as the cashier's verify view does it (view.ExitAppListener).
 */
class VerifyLogoutTask implements Runnable {
    final VerifyLogoutClickListener listener;

    VerifyLogoutTask(VerifyLogoutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
