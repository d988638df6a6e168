/*
 * Process-wide click debouncer shared through getInstance. Callers ask isRapidClick before acting,
 * and it rejects a click that comes within 800 ms of the last accepted click. ignoreNext lets
 * exactly one later call through without any timing check.
 */
package com.bridetra.platform.single.view;

/**
 * 点击节流管理类。
 * 
 * 该类用于防止用户快速连续点击导致的重复操作。它通过记录上次点击时间，并与当前时间进行比较，
 * 来判断两次点击之间的时间间隔是否过短。如果间隔过短，则认为是快速点击，可以防止重复操作。
 */
public class ClickThrottle {
  // 是否跳过下一次快速点击检测
  private boolean skipNext = false;
  // 上次点击的时间戳
  private long lastClickTime;
  // 最小点击间隔，单位：毫秒
  private static final int MIN_INTERVAL = 800;
  // 单例实例
  private static ClickThrottle instance;

  /**
   * 获取单例实例。
   * 
   * 如果实例不存在，则创建新的实例。
   * 
   * @return ClickThrottle 的单例实例
   */
  public static ClickThrottle getInstance() {
    if (instance == null) {
      instance = new ClickThrottle();
    }
    return instance;
  }

  /**
   * 判断当前是否为快速点击。
   * 
   * 首先检查是否设置了跳过下一次快速点击检测，如果有，则清除该标志并立即返回 false。
   * 然后，比较当前时间与上次点击时间的差值，如果差值在最小间隔内，则认为是快速点击。
   * 如果是快速点击，则返回 true；否则，更新上次点击时间并返回 false。
   * 
   * @return 如果当前点击为快速点击，则返回 true；否则返回 false
   */
  public synchronized boolean isRapidClick() {
    // A pending ignoreNext lets one call pass and leaves lastClickTime untouched, so the click
    // after it is still measured against the earlier accepted one.
    if (skipNext) {
      skipNext = false;
      return false;
    }
    long now = System.currentTimeMillis();
    long duration = now - lastClickTime;
    // Only accepted clicks move lastClickTime, so rejected clicks never extend the window: clicks
    // at 0, 500 and 900 ms accept the first and the third. The first call compares against 0 and
    // is accepted, and a zero or negative difference is also accepted.
    if (duration > 0 && duration < MIN_INTERVAL) {
      return true;
    }
    lastClickTime = now;
    return false;
  }

  /**
   * 忽略下一次快速点击检测。
   * 
   * 设置 skipNext 为 true，表示下一次点击检测将被忽略。
   */
  public synchronized void ignoreNext() {
    skipNext = true;
  }


  private ClickThrottle() {

  }
}
