package app.opentv;

/** AUTO-GENERATED BuildConfig. */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "app.amttv.debug";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "0.11.7-amt.1";
  public static final int VERSION_CODE = 19;
}
