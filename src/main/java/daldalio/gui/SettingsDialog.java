/*
 * Declares one no-argument, no-result method that each implementation must provide.
 */
package daldalio.gui;

public interface SettingsDialog {
    public void updateActiveLanguages();
}
