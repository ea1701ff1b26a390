/*
 * Holds fixed int constants numbered 0 through 6, with _all as 0.
 */
package biz.obsalio.passerby;

public class BR {
  public static final int _all = 0;
  public static final int offerDetail = 1;
  public static final int offerInfo = 2;
  public static final int orderEntry = 3;
  public static final int queueInfo = 4;
  public static final int restDetail = 5;
  public static final int reward = 6;
}
