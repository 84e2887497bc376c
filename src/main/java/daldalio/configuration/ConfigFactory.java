/*
 * Lazily builds one PropertiesConfigManager on the first getConfigManager call, then returns that
 * same instance to every later caller.
 */
package daldalio.configuration;

public class ConfigFactory {
	
	private static ConfigManager configManager = null;
	
	private ConfigFactory() {};
	
	public static ConfigManager getConfigManager() {
		if (configManager == null) {
			configManager = new PropertiesConfigManager();
		}
		return configManager;
	}
	
}
