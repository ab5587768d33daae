// Stand-in for the Getui push SDK (com.igexin): g, a timer task of the push stand-in, run by the scheduler
// com.igexin.b.a.b.c_2 after its delay; a() is its work, b() its id, o makes it run again after each run.
package com.igexin.push.g.b;

import java.util.concurrent.TimeUnit;

public abstract class g {

    /** Runs again, after its delay, each time it has run. */
    public boolean o;

    private volatile long delayMillis;

    public g(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public abstract int b();

    public abstract void a();

    /** The delay before the next run. */
    public void a(long delay, TimeUnit unit) {
        delayMillis = unit.toMillis(delay);
    }

    public long delayMillis() {
        return delayMillis;
    }
}
