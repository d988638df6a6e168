/*
 * Splash view that inflates the dk_logoview layout to fill itself when it is constructed, puts a
 * click listener on the shanping image and immediately starts a LogoLoaderThread.
 * LogoLoaderThread, LogoImageHandler, LogoImageTask and LogoClickListener each receive this view,
 * which is why thread, handler, logoBitmap, item and step are package-private. startLoad runs a
 * LogoImageTask. onDetachedFromWindow cancels that task and recycles logoBitmap.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.util.DeviceInfo;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;

/**
 * DKLogoView是一个自定义视图类，用于显示闪屏图片。
 * 它通过加载线程在后台加载图片，并在UI线程中更新显示。
 */
public class DKLogoView extends LinearLayout {
  /** 上下文对象，用于获取资源和布局。 */
  Context context;
  /** 闪屏图片的ImageView控件。 */
  ImageView shanpingImage;
  
  static Logger LOG = Logger.getLogger(DKLogoView.class.getSimpleName());
  
  /** 加载闪屏图片的异步任务。 */
  private AsyncTask<Void, Void, Bitmap> loadTask;
  
  /** 闪屏视图的布局参数。 */
  private LayoutParams layoutParams;
  
  /** 时间显示的ImageView控件。 */
  private ImageView timeView;
  
  /** 频道信息。 */
  private String channel;

  /** 线程，用于加载闪屏图片。 */
  Thread thread = new LogoLoaderThread(this);

  /** 闪屏图片的Bitmap对象。 */
  Bitmap logoBitmap;

  /** 闪屏信息的模型对象。 */
  LogoInfo item;
  
  /** 消息处理Handler，用于更新UI线程。 */
  Handler handler = new LogoImageHandler(this);

  /** 执行步骤的计数器。 */
  int step;

  /**
   * 构造函数。
   * @param context 上下文对象。
   * @param attrs 属性集合。
   */
  public DKLogoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Both constructors run the same init, so the loader thread starts however the view is
    // created, including through XML inflation.
    init(context);
  }

  /**
   * 构造函数。
   * @param context 上下文对象。
   */
  public DKLogoView(Context context) {
    super(context);
    init(context);
  }

  /**
   * 初始化视图。
   * @param context 上下文对象。
   */
  private void init(Context context) {
    this.context = context;
    // channel holds whatever DeviceInfo.getVersionCode returns for this context.
    channel = DeviceInfo.getVersionCode(context); // 获取频道号
    setupViews(); // 设置视图
    // setupViews runs before the thread starts, so shanpingImage and timeView already exist when
    // the thread begins. A Thread can be started only once, so init must not run twice on one
    // view.
    thread.start(); // 启动加载线程
  }

  /**
   * 设置视图的属性和布局。
   */
  private void setupViews() {
    setOrientation(VERTICAL); // 设置垂直方向
    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT); // 设置布局参数
    layoutParams.weight = 1.0f; // 权重设置为1，占满父视图

    // 加载布局文件
    View view = LayoutInflater.from(context).inflate(
        ResourceHelper.getLayoutId(context, "dk_logoview"), null);
    addView(view, layoutParams); // 将布局添加到父视图

    // The layout must contain views with ids shanping and logo_time; otherwise findViewById
    // returns null and the setClickable call throws.
    shanpingImage = (ImageView) view.findViewById(ResourceHelper
        .getViewId(context, "shanping")); // 获取闪屏图片控件

    shanpingImage.setClickable(true); // 设置图片可点击
    shanpingImage.setOnClickListener(new LogoClickListener(this)); // 设置点击监听
    timeView = (ImageView) view.findViewById(ResourceHelper.getViewId(context,
        "logo_time")); // 获取时间显示控件
  }

  /**
   * 启动异步任务加载闪屏图片。
   */
  private void startLoad() {
    loadTask = new LogoImageTask(this); // 创建异步任务
    loadTask.execute(); // 执行任务
  }

  /**
   * 当视图从窗口分离时调用，用于清理资源。
   */
  @Override
  protected void onDetachedFromWindow() {
    // Cancelling with true interrupts a running task, and clearing the reference keeps a later
    // detach from cancelling it again.
    if (loadTask != null) {
      loadTask.cancel(true); // 取消任务
      loadTask = null; // 清空任务引用
    }
    // recycle frees the bitmap's pixel memory right away instead of waiting for garbage
    // collection; the bitmap cannot be drawn afterwards.
    if (logoBitmap != null) {
      logoBitmap.recycle(); // 回收图片资源
    }
    super.onDetachedFromWindow(); // 调用父类的onDetachedFromWindow方法
  }
}
