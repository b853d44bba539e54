/*
 * Empty marker interface for presenter types.
 */
package com.valdelor.applockandhider.AppLock.base;

public interface BasePresenter {
}
