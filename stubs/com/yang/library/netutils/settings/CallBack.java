// Replacement for the com.yang.library.netutils download callback (no registry serves it).
package com.yang.library.netutils.settings;

public interface CallBack {
    void onSucess(String filePath, String fileName, long downLength);

    void onError(Throwable throwable);
}
