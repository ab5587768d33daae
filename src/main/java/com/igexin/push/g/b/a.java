/*
 * A lazily created singleton keeps a list of registered tasks. Each run makes an outside call,
 * then runs every task whose b() is true and stamps it with the current time. It then sets a
 * 360-second delay and resubmits itself.
 */
package com.igexin.push.g.b;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class a extends g {

    public static a b;

    public List<c_2> a;

    public a() {
        super(60 * 1000);
        o = true;
        a = new ArrayList<c_2>();
    }

    public static a i() {
        if (b == null) {
            b = new a();
        }
        return b;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public void a() {

        com.igexin.push.core.a.e.a().l();

        for (c_2 task : a) {
            if (task.b()) {
                task.a();
                task.a(System.currentTimeMillis());
            }
        }

        j();
        com.igexin.b.a.b.c_2.b().a(this);
    }

    /**
     * A task already in the list is rejected, so each task runs at most once per pass.
     */
    public boolean a(c_2 task) {
        if (a != null && !a.contains(task) && a.add(task)) {
            return true;
        }

        return false;
    }

    private void j() {
        a(360 * 1000, TimeUnit.MILLISECONDS);
    }

}
