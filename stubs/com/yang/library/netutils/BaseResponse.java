// Replacement for the com.yang.library.netutils response holder (no registry serves it): body text, HTTP status and the parsed "data".
package com.yang.library.netutils;

public class BaseResponse<T> {

    // Set by NetApi from the HTTP answer, never read from the body.
    transient String json;
    transient int stautscode;
    // Filled by Gson from the body's "data" key (GsonUtils); left null on the raw response.
    T data;

    public String getJson() {
        return json;
    }

    public int getStautscode() {
        return stautscode;
    }

    public T getData() {
        return data;
    }
}
