// Stand-in for the Getui push SDK (com.igexin): c_2, a check run by the six-minute loop (a): b() says whether it
// is due, a() does it, a(long) is told when it ran.
package com.igexin.push.g.b;

public interface c_2 {

    boolean b();

    void a();

    void a(long time);
}
