/*
 * Lists the two modes, DALDALIO and GYLDENDALDK, that ConfigManager.getProgramMode can return.
 */
package daldalio.configuration;

public enum ProgramMode {
	DALDALIO,
	GYLDENDALDK
}
