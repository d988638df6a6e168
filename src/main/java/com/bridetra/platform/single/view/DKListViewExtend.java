/*
 * A ListView that ignores the height limit from its parent and measures itself tall enough to show
 * every row instead of scrolling. onMeasure passes an AT_MOST spec of Integer.MAX_VALUE >> 2
 * because a MeasureSpec packs its size into 30 bits, and a larger value would spill into the mode
 * bits. The class also keeps an int mode.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * DKListViewExtend 类是一个扩展的ListView控件，继承自标准的ListView。
 * 该类重写onMeasure方法，使ListView的高度按全部内容展开，
 * 并保存一个模式值。
 */
public class DKListViewExtend extends ListView {
  // 日志标签，用于在日志中标识该类的信息
  private static final String LOG_TAG = "DKListViewExtend";

  // 模式值
  private int mode;

  /**
   * 获取当前的模式变量值。
   * @return 当前的模式变量值。
   */
  public int getMode() {
    // mode is only stored and returned here; the measuring code in this class never reads it.
    return mode;
  }

  /**
   * 设置模式变量的值。
   * @param mode 要设置的模式变量值。
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * 构造函数，用于初始化DKListViewExtend对象。
   * @param context 上下文，用于访问资源和主题。
   * @param attrs 属性集，可从XML中获取特定属性的值。
   */
  public DKListViewExtend(Context context,
      AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 重写onMeasure方法，以自定义ListView的测量过程。
   * 高度使用一个极大的AT_MOST规格测量，使ListView显示全部条目而不是滚动。
   * @param widthMeasureSpec 宽度测量规格，由父布局提供。
   * @param heightMeasureSpec 高度测量规格，由父布局提供（被忽略）。
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 使用一个非常大的整数值作为高度测量规格，以允许ListView自适应其内容高度
    int expandSpec = MeasureSpec.makeMeasureSpec(
        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    // 调用父类的onMeasure方法，使用调整后的高度测量规格
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
