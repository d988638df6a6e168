/*
 * A loading dialog with the "dk_custom_progress_sh" layout. It uses the same titleless,
 * transparent, vertically centred window and the same showMessage as LoadingDialog. It never calls
 * setCancelable(false), so it keeps Dialog's default cancelable state.
 */
package com.bridetra.platform.single.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

public class SubtleLoadingDialog extends Dialog {
    
	private Context context;
	private TextView messageView;
	public static final  int TYPE_DEFAULT=0; 
	public static final int TYPE_ALTERNATE =1;
	
	public SubtleLoadingDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public SubtleLoadingDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
		initView();
	}
	
	/**
	 * The TextView is looked up before setContentView, so showMessage can set text on it even
	 * before the dialog is first shown.
	 */
	public void initView(){
	    LayoutInflater mLi = LayoutInflater.from(context);
		View view = mLi.inflate(ResourceHelper.getLayoutId(context, "dk_custom_progress_sh"), null);
		messageView = (TextView) view.findViewById(ResourceHelper.getViewId(context, "dk_tv_loading_msg"));
		// The title feature must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public void showMessage(String message){
		messageView.setText(message);
		show();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Every key, including back, gets Dialog's default handling, so back cancels this
            // dialog.
            return super.onKeyDown(keyCode, event);
    }
}
