/*
 * Empty marker interface, typed by T, for view types.
 */
package com.valdelor.applockandhider.AppLock.base;

public interface BaseView<T> {
}
