/*
 * A modal loading dialog. The constructor inflates the "dk_custom_progress" layout through
 * ResourceHelper, keeps its message TextView, and sets up a window with no title, a transparent
 * background and vertical centring. showMessage puts the text in that view and then shows the
 * dialog.
 */
package com.bridetra.platform.single.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

public class LoadingDialog extends Dialog {
    
	private Context context;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		// context is stored before initView runs, because initView inflates the layout and looks
		// up resource ids with it.
		this.context = context;
		initView();
	}
	public LoadingDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
		initView();
	}
	
	public void initView(){
	    LayoutInflater mLi = LayoutInflater.from(context);
		View view = mLi.inflate(ResourceHelper.getLayoutId(context, "dk_custom_progress"), null);
		messageView = (TextView) view.findViewById(ResourceHelper.getViewId(context, "dk_tv_loading_msg"));
		// The window feature has to be requested before setContentView, or Android throws when
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		// Neither the back key nor an outside touch closes this dialog, so the caller must call
		// dismiss itself.
		setCancelable(false);
	}
	
	public void showMessage(String message){
		messageView.setText(message);
		show();
	}
}
