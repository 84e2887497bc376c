/*
 * Declares a single no-argument method returning a boolean, which each implementation supplies.
 */
package daldalio.gui;

public interface ResetDataDirConfirmDialog {
    public boolean confirmReset();
}
