// Replacement for the com.yang.library.netutils typed callback (no registry serves it).
package com.yang.library.netutils;

public interface NetDataBack<T> {
    void success(T data);
}
