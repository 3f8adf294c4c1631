package com.jalvator.ads.optLib.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import errors.ErrorConverter;

import rk.e_2;
import rk.f_2;
import rk.g_2;

import uk.a_2;
import uk.b_2;

import wk.d_2;

/**
 * Passes each subscription through unchanged apart from the steps below, and keeps the
 * subscription handles so they can all be disposed when the bound lifecycle is destroyed.
 */
public class ResponseTransformer<T> implements g_2<T, T>, LifecycleObserver {
    public final a_2 disposables = new a_2();

    public static <T> ResponseTransformer<T> bindLifecycle(LifecycleOwner owner) {
        ResponseTransformer<T> transformer = new ResponseTransformer<>();
        // A null owner is accepted. The transformer is then returned unbound, so onDestroy runs
        // only if called directly.
        if (owner != null) {
            owner.getLifecycle().a(transformer);
        }
        return transformer;
    }

    @NonNull
    @Override
    public f_2<T> a(@NonNull e_2 <T> upstream) {
        return upstream.e(new d_2<b_2>() {
            @Override
            public void accept(b_2 disposable) throws Exception {
                // Every handle goes into the one shared container that onDestroy disposes.
                disposables.b(disposable);
            }
        }).q(new wk.e_2<Throwable, f_2<T>>() {
            @Override
            public f_2<T> apply(@NonNull Throwable throwable) throws Exception {
                // Every upstream throwable passes through ErrorConverter.convert before going
                // downstream.
                return e_2.g(ErrorConverter.convert(throwable));
            }
        }).i(new wk.e_2<T, f_2<T>>() {
            @Override
            public f_2<T> apply(@NonNull T t) throws Exception {
                return e_2.n(t);
            }
        }).w(hl.a_2.a())
         .o(tk.a_2.a());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (!disposables.e()) {
            disposables.dispose();
        }
    }
}
