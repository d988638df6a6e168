package com.bridetra.platform.single.view;

import android.app.Dialog;
import android.view.View;

/**
 * "重新认证" on the exit-or-verify dialog: closes the dialog and puts the verification page back
 * into the container, which close or Back emptied.
 */
class VerifyAgainListener implements View.OnClickListener {
    final DKVerifyView verifyView;
    final Dialog dialog;

    VerifyAgainListener(DKVerifyView verifyView, Dialog dialog) {
        this.verifyView = verifyView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The page is added back only when it has no parent, since adding a view that already has
        // one throws; a null viewContainer leaves the page detached.
        if (verifyView.container.viewContainer != null && verifyView.getView().getParent() == null) {
            verifyView.container.viewContainer.addView(verifyView.getView());
        }
    }
}
