package daldalio;

import daldalio.configuration.ConfigFactory;

/**
 * Debug printing for the whole program. The first argument names the sender:
 * the calling object, a tag string or null. What is printed depends on the
 * setting debug.level (see {@link DebugLevel}).
 */
public class Debug {

	private static DebugLevel level = null;
	private static boolean readingLevel = false;

	private Debug() {
	}

	private static synchronized DebugLevel getLevel() {
		if (level == null) {
			if (readingLevel) {
				// The config manager logs while it reads its own properties.
				return DebugLevel.ERROR;
			}
			readingLevel = true;
			try {
				DebugLevel read = ConfigFactory.getConfigManager().getDebugLevel();
				if (ConfigFactory.getConfigManager().getProperty("debug.level") == null) {
					// the settings are still being read
					return read;
				}
				level = read;
			} catch (IllegalArgumentException ex) {
				level = DebugLevel.ERROR;
			} finally {
				readingLevel = false;
			}
		}
		return level;
	}

	private static void print(DebugLevel messageLevel, Object sender, String message) {
		if (messageLevel.compareTo(getLevel()) > 0) {
			return;
		}
		String name;
		if (sender == null) {
			name = "";
		} else if (sender instanceof String) {
			name = (String) sender;
		} else {
			name = sender.getClass().getSimpleName();
		}
		String line = messageLevel + " [" + name + "] " + message;
		if (messageLevel == DebugLevel.ERROR) {
			System.err.println(line);
		} else {
			System.out.println(line);
		}
	}

	public static void error(Object sender, String message) {
		print(DebugLevel.ERROR, sender, message);
	}

	public static void warn(Object sender, String message) {
		print(DebugLevel.WARN, sender, message);
	}

	public static void info(Object sender, String message) {
		print(DebugLevel.INFO, sender, message);
	}

	public static void debug(Object sender, String message) {
		print(DebugLevel.DEBUG, sender, message);
	}

	public static void track(Object sender, String message) {
		print(DebugLevel.TRACK, sender, message);
	}
}
