package daldalio.gui;

public enum WindowMode {
    /**
     * The smallest window.
     */
    MICRO,
    /**
     * A mid-size window.
     */
    MINI,
    /**
     * Normal window.
     */
    NORMAL;
}
