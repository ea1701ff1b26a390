package biz.obsalio.passerby;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "biz.obsalio.passerby";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.39";
  public static final int VERSION_CODE = 160020039;
}
