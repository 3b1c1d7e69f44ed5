/*
 * Single-method handler that receives one value of type T.
 */
package com.wang.common;

public interface IHandleJsData<T> {
    void handle(T t);
}
