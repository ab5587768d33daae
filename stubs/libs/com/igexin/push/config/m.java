// Stand-in for the Getui push SDK (com.igexin): m, the push stand-in's settings; G is the polling interval in ms.
package com.igexin.push.config;

public class m {

    public static long G = 60 * 60 * 1000L;
}
