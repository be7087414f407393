package app.config;

/**
 * The build type the application runs as; MainApplication sets it at start.
 */
public class AppBuild {

	public enum BuildType { debug, release }

	public static BuildType buildType = BuildType.release;
}
