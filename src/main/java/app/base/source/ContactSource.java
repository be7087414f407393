package app.base.source;

/**
 * Where a caller comes from: asset callers ship with the app, user callers are recorded by the
 * user (only those can be deleted).
 */
public enum ContactSource {
	asset, user
}
