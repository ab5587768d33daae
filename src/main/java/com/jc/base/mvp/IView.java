/*
 * Empty marker interface shared as the common supertype of views.
 */
package com.jc.base.mvp;

public interface IView {

}
