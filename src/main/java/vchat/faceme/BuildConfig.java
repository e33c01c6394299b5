package vchat.faceme;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
