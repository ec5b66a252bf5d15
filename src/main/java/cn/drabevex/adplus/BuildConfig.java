package cn.drabevex.adplus;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	@Deprecated public static final String APPLICATION_ID = "cn.drabevex.adplus";
	public static final String LIBRARY_PACKAGE_NAME = "cn.drabevex.adplus";
	public static final String VERSION_NAME = "3.0.26";
	public static final int VERSION_CODE = 3026;
}
