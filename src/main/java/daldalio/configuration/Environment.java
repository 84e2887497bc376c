/*
 * Lists the three environments, DEV, PROD and TEST, that ConfigManager.setEnvironment accepts.
 */
package daldalio.configuration;

public enum Environment {
	DEV,
	PROD ,
	TEST ;
	
}
