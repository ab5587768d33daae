// Stand-in for the Getui push SDK (com.igexin): IUserLoggerInterface, receives the push stand-in's log lines.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String s);
}
