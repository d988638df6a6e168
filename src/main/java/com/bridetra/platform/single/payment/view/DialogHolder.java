/*
 * Keeps one confirm dialog per Context in a static weak map, so views on one screen share a holder
 * and a new showDialog replaces the old dialog rather than stacking on it. showDialog stores the
 * button texts and listeners in fields, builds the dialog and posts its show to the main looper. A
 * setStyle made in the same turn restyles that dialog from the same fields before it appears.
 */
package com.bridetra.platform.single.payment.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.view.ConfirmDialog;

import org.json.JSONObject;

import java.util.WeakHashMap;

/**
 * The one two-button confirm dialog each screen (context) shares. The views copy their thin flag
 * into it (BaseView.isThinFlag), and a thin view gets a dialog half the screen wide. A button given
 * a null listener just closes the dialog. The dialog is shown on the next main-loop turn, so a
 * style chained after showDialog (setStyle) still applies.
 */
public class DialogHolder {
	private static final WeakHashMap<Context, DialogHolder> holders = new WeakHashMap<Context, DialogHolder>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean thinFlag;
	private ConfirmDialog dialog;
	private String leftText;
	private View.OnClickListener leftListener;
	private String rightText;
	private View.OnClickListener rightListener;

	private DialogHolder(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so two callers asking for one context cannot each create and store their own
	 * holder.
	 */
	public static synchronized DialogHolder getInstance(Context context) {
		DialogHolder holder = holders.get(context);
		if (holder == null) {
			holder = new DialogHolder(context);
			holders.put(context, holder);
		}
		return holder;
	}

	public static DialogHolder create(Context context) {
		return getInstance(context);
	}

	public void setThinFlag(boolean thinFlag) {
		this.thinFlag = thinFlag;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Replaces any dialog this holder shows. The left button is the suggested one unless setStyle
	 * flips the styles. This dialog shows no title; the caller's tag and last flag change nothing in it.
	 */
	public DialogHolder showDialog(String title, String message, String leftText, View.OnClickListener leftListener,
			String rightText, View.OnClickListener rightListener, boolean cancelable, String tag, boolean flag) {
		// Closes any dialog showing now before the fields it was built from are overwritten.
		dismiss();
		this.leftText = leftText;
		// A null listener becomes a CloseListener, so passing null makes that button do nothing
		// but dismiss.
		this.leftListener = leftListener != null ? leftListener : new CloseListener();
		this.rightText = rightText;
		this.rightListener = rightListener != null ? rightListener : new CloseListener();
		final ConfirmDialog d = new ConfirmDialog(context);
		d.setMessage(message);
		d.setCancelable(cancelable);
		applyStyle(d, false);
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface di) {
				// thinFlag is read when the dialog appears, not when showDialog runs; a screen
				// 1080 pixels wide gives a window 540 pixels wide.
				if (thinFlag) {
					d.getWindow().setLayout(DeviceUtil.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		});
		dialog = d;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// If another showDialog replaced the dialog before this turn, the check fails and
				// the older dialog is never shown.
				if (dialog == d) {
					d.show();
				}
			}
		});
		return this;
	}

	/** {"isButtonStyleFlip":true} makes the right button the suggested one. */
	public DialogHolder setStyle(String json) {
		boolean flip = false;
		try {
			// A null or non-JSON string leaves flip false, which applies the default styles again
			// and undoes an earlier flip.
			flip = new JSONObject(json).optBoolean("isButtonStyleFlip", false);
		} catch (Exception e) {
			// no style: keep the default
		}
		if (dialog != null) {
			applyStyle(dialog, flip);
		}
		return this;
	}

	private void applyStyle(ConfirmDialog d, boolean flip) {
		// Left text always goes to the positive button and right text to the negative; flip swaps
		// only their styles.
		d.setPositiveButton(leftText, leftListener,
				flip ? ConfirmDialog.ButtonStyle.notSuggestion : ConfirmDialog.ButtonStyle.defualt);
		d.setNegativeButton(rightText, rightListener,
				flip ? ConfirmDialog.ButtonStyle.defualt : ConfirmDialog.ButtonStyle.notSuggestion);
	}

	private class CloseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
}
