/*
 * Shows a toast for a chosen duration by reaching into Toast's internal TN object through
 * reflection. makeText builds a centered toast holding a styled TextView and looks up TN's show
 * and hide methods and its mNextView field. showToast invokes show and posts MSG_SHOW to
 * ToastHandler, which schedules MSG_HIDE after duration milliseconds so hideToast can invoke hide
 * and cancel the toast. Calls must run makeText, then setView, then showToast, because showToast
 * throws unless setView was called. If reflection fails, showToast falls back to the public
 * Toast.show.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ToastCompat类用于兼容不同版本的Toast显示。
 * 该类通过反射机制来处理不同版本的Toast显示问题，以确保Toast在各种Android版本上都能正常显示。
 */
public class ToastCompat {

    // 消息码常量：隐藏
    static final int MSG_HIDE = 0;
    // 消息码常量：显示
    static final int MSG_SHOW = 1;
    private Context context;
    private View view;
    private Toast toast;
    /**
     * Milliseconds; ToastHandler reads this value when scheduling the hide.
     */
    long duration;
    private Object target;
    private Method showMethod;
    private Method hideMethod;
    private Field nextViewField;
    private ToastCompat toastInstance;
    /**
     * This handler binds to the Looper of the thread that constructs this object, so the show and
     * hide messages run there.
     */
    Handler handler = new ToastHandler(this);


    public ToastCompat() {

    }

    /**
     * 隐藏Toast的方法。
     * 通过反射来执行隐藏操作。
     */
    final void hideToast() {
        // Needs target and hideMethod from initReflection. toast is cleared afterwards, so a new
        // makeText is required before the next showToast.
        try {
            hideMethod.invoke(target, (Object[]) null);
            toast.cancel();
            toast = null;
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 创建一个包含指定文本和持续时间的Toast，并设置其显示效果和位置。
     * 
     * @param context 上下文，用于访问应用特定资源和类。
     * @param txt 要显示的Toast文本内容。
     * @param duration Toast的显示时长，单位是毫秒。
     * @return 返回这个ToastCompat实例。
     */
    public ToastCompat makeText(Context context, String txt, long duration) {
        // 如果当前的Toast实例为空，则初始化一个新的ToastCompat实例
        if (toast == null) {
            toastInstance = new ToastCompat();
        }
        
        // 将传入的上下文和持续时间保存到实例变量中
        this.context = context;
        this.duration = duration;

        // 创建一个新的Toast实例，并设置其显示的视图和样式
        toast = new Toast(this.context);
        // setTextSize(float) is in sp, 0xFFFF0000 is opaque red, and the toast is centered with no
        // offset.
        TextView tv = new TextView(this.context);
        tv.setText(txt);
        tv.setTextSize(18.0f);
        tv.setTextColor(0xFFFF0000);
        toast.setView(tv);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // 初始化反射机制，用于后续显示Toast
        initReflection();
        return this;
    }

    /**
     * 初始化反射机制，用于获取Toast显示和隐藏的方法。
     * 通过反射获取Toast内部类的相关方法和字段，以便显示或关闭Toast。
     */
    public void initReflection() {
        // Lookups run in order, and the first failure leaves that member and every later one null;
        // the exception is only printed.
        try {
            // 反射获取Toast的mTN字段，该字段代表Toast的内部TN类
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            // 获取mTN字段的实例
            target = tnField.get(toast);

            // 获取TN类中的show方法和hide方法，用于显示和隐藏Toast
            hideMethod = target.getClass().getDeclaredMethod("hide");
            showMethod = target.getClass().getDeclaredMethod("show");
            // 获取TN类中的mNextView字段，用于设置Toast的自定义视图
            nextViewField = target.getClass().getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置Toast的视图。
     * 
     * @param view Toast中要显示的视图。
     */
    public void setView(View view) {
        // makeText must run first, or toast is null here. The given view replaces the TextView
        // installed by makeText and is recorded for the check in showToast.
        this.view = view;
        toast.setView(view);  
    }

    /**
     * 显示Toast。
     * 如果尚未调用setView，则抛出RuntimeException。
     */
    public void showToast() {
        if (view == null) {
            throw new RuntimeException("setView must have been called");
        }
          
        try {  
            // Above API 14, the toast's current view is written into TN's mNextView before TN.show
            // is invoked directly.
            if (Build.VERSION.SDK_INT > 14) {  
                   
                Field tn = target.getClass().getDeclaredField("mNextView");  
                tn.setAccessible(true);  
                LayoutInflater inflate = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
                View tv = toast.getView();  
                      
                  
                tn.set(target, tv);  
                   
                Class<?>[] noparams = null;  
                Object[] noargs = null;  
                Method show = target.getClass().getDeclaredMethod("show",noparams);  
                show.invoke(target, noargs);  
            }  
              
            // showMethod is the show method looked up in initReflection, and it is invoked on
            // every API level.
            showMethod.invoke(target, (Object[]) null);  
        } catch (Exception  e1) {  
            // Any failure ends here, including a null target or method left by initReflection, and
            // the toast falls back to the public show.
            e1.printStackTrace();  
            // The TN's show() takes a window token on newer Android: the toast shows itself.
            toast.show();
        }  
        // Posted even after the fallback, so the hide is always scheduled. For example, with
        // duration 3000, hideToast runs about 3 s after showToast.
        handler.sendEmptyMessage(MSG_SHOW);  
    }  
}
