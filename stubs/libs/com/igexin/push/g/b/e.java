// Stand-in for the Getui push SDK (com.igexin): e, holds the one polling task (d).
package com.igexin.push.g.b;

public class e {

    private static d instance;

    public static synchronized d a() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }
}
