package vchat.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "vchat.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String BASE_URL = "http://backend.example/";
  public static final String RONGYUN_KEY = "YOUR_RONGYUN_APP_KEY";
  public static final String BUILD_TIME = "2019-03-13 20:55";
}
