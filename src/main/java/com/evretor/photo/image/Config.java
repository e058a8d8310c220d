/*
 * Compile-time switches for logging: GD_ENABLE_LOGS picks either the info level or none, and each
 * public flag is true only when logging is on and the level reaches that severity. With logs
 * disabled, all three flags are false.
 */
package com.evretor.photo.image;

public class Config {
	private Config() {}

	// Logging settings
	private static final boolean GD_ENABLE_LOGS = false;

	private static final int GD_LOG_LEVEL_NONE = 0;
	private static final int GD_LOG_LEVEL_ERROR = 1;
	private static final int GD_LOG_LEVEL_WARNING = 2;
	private static final int GD_LOG_LEVEL_INFO = 3;

	@SuppressWarnings("unused")
	private static final int GD_LOG_LEVEL = GD_ENABLE_LOGS ? GD_LOG_LEVEL_INFO : GD_LOG_LEVEL_NONE;

	public static final boolean GD_INFO_LOGS_ENABLED = GD_ENABLE_LOGS && GD_LOG_LEVEL >= GD_LOG_LEVEL_INFO;
	public static final boolean GD_WARNING_LOGS_ENABLED = GD_ENABLE_LOGS && GD_LOG_LEVEL >= GD_LOG_LEVEL_WARNING;
	public static final boolean GD_ERROR_LOGS_ENABLED = GD_ENABLE_LOGS && GD_LOG_LEVEL >= GD_LOG_LEVEL_ERROR;

}
