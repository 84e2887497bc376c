package daldalio;

/**
 * Debug levels, from the least to the most verbose. The setting debug.level
 * names one of them; messages of that level and the ones above it are printed.
 */
public enum DebugLevel {
	ERROR, WARN, INFO, DEBUG, TRACK
}
