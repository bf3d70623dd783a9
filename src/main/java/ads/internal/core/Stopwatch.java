/*
 * Accumulates elapsed wall-clock milliseconds across running periods; it has no stop method, so
 * ManagedVideoAd stops it by editing its fields.
 */
package ads.internal.core;

import java.util.Calendar;

public class Stopwatch {
    public long startTime;
    public long accumulatedMillis;
    public boolean running;

    public long elapsedMillis() {
        // While running, adds the open interval, e.g. 3000 accumulated and started 2000 ms ago
        // give 5000.
        return this.running ? this.accumulatedMillis + Calendar.getInstance().getTimeInMillis() - this.startTime :
                this.accumulatedMillis;
    }

    public void reset() {
        this.running = false;
        this.accumulatedMillis = 0;
        // Restarts immediately, so a reset stopwatch is already running from now.
        this.start();
    }

    public void start() {
        if (!this.running) {
            this.startTime = Calendar.getInstance().getTimeInMillis();
            this.running = true;
        }
    }
}
