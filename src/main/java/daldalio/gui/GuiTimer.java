/*
 * Wraps a Runnable and a delay for repeated execution in the GUI, leaving the scheduling to the
 * ApplicationContext singleton: the constructor registers the timer there, and start and stop ask
 * it to begin or end the repeats. The running flag only records which of start or stop was called
 * last. Equality and hash code depend only on the runnable.
 */
package daldalio.gui;

import daldalio.ApplicationContext;
import daldalio.Debug;

public class GuiTimer {

    private final Runnable runnable;

    private final int delay;
    private boolean running = false;

    /**
     * Both fields are set before the timer registers itself, so the context can already read the
     * delay and the runnable during registration.
     */
    public GuiTimer(int delay, Runnable runnable) {
        this.delay = delay;
        this.runnable = runnable;
        ApplicationContext.getInstance().addRepeatableGuiTimer(this);
    }

    public void start() {
        Debug.debug(this, "Starting timer.");
        ApplicationContext.getInstance().startRepeatableGuiTimer(this);
        // Set after the context call, so if that call throws, the flag keeps its old value.
        running = true;
    }

    public void stop() {
        Debug.debug(this, "Stopping timer.");
        ApplicationContext.getInstance().stopRepeatableGuiTimer(this);
        running = false;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public int hashCode() {
        return runnable.hashCode();
    }

    /**
     * Two timers that wrap the same runnable but have different delays are equal, which agrees
     * with hashCode using only the runnable.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GuiTimer other = (GuiTimer) obj;
        // Timers are equal when they share the runnable; the delay is not compared
        if (this.runnable != other.runnable && (this.runnable == null || !this.runnable.equals(other.runnable))) {
            return false;
        }
        return true;
    }

    public boolean isRunning() {
        return running;
    }
}
