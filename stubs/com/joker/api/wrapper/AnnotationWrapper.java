// Replacement for the Permissions4M library's AnnotationWrapper (no registry serves it): the proxy contract.
package com.joker.api.wrapper;

import android.content.Intent;

public class AnnotationWrapper {

    /** Implemented by the class named {@code <source class>$$PermissionsProxy}. */
    public interface PermissionsProxy<T> {
        void granted(T source, int code);

        void denied(T source, int code);

        void rationale(T source, int code);

        void intent(T source, int code, Intent intent);

        void startSyncRequestPermissionsMethod(T source);

        boolean customRationale(T source, int code);
    }
}
