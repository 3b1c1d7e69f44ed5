// Replacement for the com.yang.library.netutils subscriber base (no registry serves it): maps rx callbacks to onSuccess/onError.
package com.yang.library.netutils.settings;

import android.content.Context;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    // The context is only part of the callers' signature; nothing here needs it.
    public BaseSubscriber(Context context) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onError(ExceptionHandle.handleException(e));
    }

    @Override
    public void onCompleted() {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(ExceptionHandle.ResponeThrowable e);
}
