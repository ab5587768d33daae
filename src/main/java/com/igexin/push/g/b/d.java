/*
 * A polling task that always re-arms itself with the delay a_5 before it checks anything, so a
 * skipped run still schedules the next one. Only when every flag and the two util checks pass does
 * it log, make two outside calls and set f_2.D to 100.
 */
package com.igexin.push.g.b;

import com.igexin.push.config.m;
import com.igexin.push.core.f_2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class d extends g {

    public long a_5 = m.G;
    public AtomicBoolean b = new AtomicBoolean(false);

    public d() {
        super(7 * 24 * 3600 * 1000);
        o = true;
    }

    public static d i() {
        return e.a();
    }

    @Override
    public int b() {
        return 20160629;
    }

    @Override
    public void a() {
        boolean pollBlocked;
        a(a_5);

        long ts = System.currentTimeMillis();
        pollBlocked = com.igexin.push.util.a.a(ts);

        if (f_2.l
                || !f_2.h
                || !f_2.i
                || pollBlocked
                || !com.igexin.push.util.a.b()) {
            return;
        }

        com.igexin.b.a.c.b_2.a("PollingTimerTask|run = true");
        com.igexin.push.e.b_2.a().g();
        f_2.D = 100;

        f.i().j();
    }

    private void a(long delay) {
        a(delay, TimeUnit.MILLISECONDS);
    }

    public void k() {
        a(7 * 24 * 3600 * 1000, TimeUnit.MILLISECONDS);
    }

    public void j() {
        // The atomic flag makes only the first call submit the task; later calls just reset the
        // delay to a_5.
        if (!b.get()) {
            com.igexin.b.a.b.c_2.b().a(this, false, true);
            b.set(true);
        }

        a(a_5);
    }

}
