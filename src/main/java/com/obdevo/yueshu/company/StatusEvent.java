/*
 * Immutable result flags: whether an operation finished, and whether it succeeded. Both are fixed
 * at construction.
 */
package com.obdevo.yueshu.company;

public class StatusEvent {
    private boolean finished;
    private boolean successful;

    public StatusEvent(boolean finished, boolean successful) {
        this.finished = finished;
        this.successful = successful;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
