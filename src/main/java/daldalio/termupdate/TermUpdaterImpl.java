/*
 * Abstract base implementing TermUpdater that adds no fields or methods itself.
 */
package daldalio.termupdate;

public abstract class TermUpdaterImpl implements TermUpdater {
}
