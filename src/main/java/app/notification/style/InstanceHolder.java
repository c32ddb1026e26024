package app.notification.style;

/**
 * Single instance를 보관하는 클래스
 */
public class InstanceHolder {

  /**
   * 공유되는 single instance
   */
  public static volatile InstanceHolder instance;
}
