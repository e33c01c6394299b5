/*
 * Reports the build flavor by comparing the fixed BUILD_TYPE string with known names; with
 * "release", only isProduction returns true. Each single check logs its result through Logger,
 * while isNotProduction tests four non-release names without logging.
 */
package vchat.core.util;

import com.orhanobut.logger.Logger;

public class BuildTypeUtil {

  /**
   * Changing this one constant switches the result of every check below.
   */
  private static final String BUILD_TYPE = "release";

  public static boolean isDebug(){
    boolean isDebug = BUILD_TYPE.equals("debug");
    Logger.d("isNotProduction:"+isDebug);
    return isDebug;
  }

  public static boolean isUAT() {
    boolean isUat = BUILD_TYPE.equals("uat");
    Logger.d("isUat:" + isUat);
    return isUat;
  }

  public static boolean isProduction(){
    boolean isProduction = BUILD_TYPE.equals("release");
    Logger.d("isProduction:"+isProduction);
    return isProduction;
  }

  public static boolean isStaging() {
    boolean isStaging = BUILD_TYPE.equals("staging");
    Logger.d("staging:"+isStaging);
    return isStaging;
  }


  public static boolean isNotProduction(){
        return BUILD_TYPE.equals("debug")
                || BUILD_TYPE.equals("uat")
                || BUILD_TYPE.equals("training")
                || BUILD_TYPE.equals("staging");
  }
}
