// Replacement for the com.yang.library.utils string helper (no registry serves it).
package com.yang.library.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
