// Replacement for the com.yang.library.netutils error mapping (no registry serves it): turns failures into a code and message.
package com.yang.library.netutils.settings;

import java.io.IOException;
import java.io.InterruptedIOException;

public class ExceptionHandle {

    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable r = new ResponeThrowable(e);
        if (e instanceof HttpError) {
            r.code = ((HttpError) e).code;
            r.message = e.getMessage();
        } else if (e instanceof InterruptedIOException) {
            // Timeout: empty message, the callers show their own timeout text.
            r.message = "";
        } else {
            r.message = e.getMessage();
        }
        return r;
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        ResponeThrowable(Throwable cause) {
            super(cause);
        }
    }

    // A non-2xx HTTP answer.
    public static class HttpError extends IOException {
        public final int code;

        public HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
