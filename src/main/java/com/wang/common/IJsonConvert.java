/*
 * Two-way conversion between a value of type T and its JSON string.
 */
package com.wang.common;

public interface IJsonConvert<T> {
    String jsonConvert(T t);

    T convertJson(String json);
}
