/*
 * Abstract base for the SDK's screen views. Each view holds its context, the root ViewGroup it
 * shows, its ViewType, and flags that other code reads: whether it goes on the view stack, whether
 * it is shown, the thin flag and the third-pay flag. Subclasses supply the view type, listeners,
 * data binding and error handling. The lifecycle and click hooks are empty defaults to override.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.payment.view.DialogHolder;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;

public abstract class BaseView implements View.OnClickListener {

    protected boolean isAddViewStack = true;
    protected boolean isShow = true;

    public Context   mContext;
    public ViewGroup mShowView;
    public ViewType  mViewType;
    protected boolean isThinFlag = false;
    private boolean isThirdPay = false;

    /**
     * setViewType runs before mContext is assigned and, as in any superclass constructor, before
     * the subclass's own field initializers. Overrides of setViewType and init must not rely on
     * those fields; init does see mContext.
     */
    public BaseView(Context context) {
        setViewType();
        this.mContext = context;
        init();
    }

    /**
     * Lookups go through mShowView, so a subclass must assign it before this is called.
     */
    public View findViewById(int resId) {
        return mShowView.findViewById(resId);
    }


    public View getView() {
        return mShowView;
    }

    /**
     * The id is hashCode(), not a resource id.
     */
    public int getViewId() {
        return hashCode();
    }

    public ViewType getViewType() {
        return mViewType;
    }

    public void init() {
    }

    public abstract void initWithData(Object data);

    public boolean isAddViewStack() {
        return isAddViewStack;
    }

    public boolean isShow() {
        return isShow;
    }
    
    
    /**
     * Besides returning the flag, this getter pushes it into DialogHolder.getInstance(mContext),
     * so every read also updates that holder.
     */
    public boolean isThinFlag() {
    	   final DialogHolder holder = DialogHolder.getInstance(this.mContext);
    	   holder.setThinFlag(isThinFlag);
        return isThinFlag;
    }

	public boolean isThirdPay() {
		return isThirdPay;
	}
    public boolean onBackwards() {
        return false;
    }



    @Override
    public void onClick(View view) {

    }

    public abstract void onError(ErrorInfo errorInfo, int operator);


    public void onPause() {

    }

    public void onRestart() {
    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void setAddViewStack(boolean isAddViewStack) {
        this.isAddViewStack = isAddViewStack;
    }

    protected abstract void setListener();

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
    
    
    public void setThinFlag (boolean thinFlag) {
    	 this.isThinFlag = thinFlag;
    }

	public void setThirdPay(boolean thirdPay) {
		this.isThirdPay = thirdPay;
	}
	
    protected abstract void setViewType();

    public abstract void updateWithData(ErrorInfo errorInfo, Object object);
}
