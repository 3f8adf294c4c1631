/*
 * Wraps an RxJava Observable so that its subscription runs on the io scheduler and its results
 * arrive on the Android main thread. It also passes every upstream error through ErrorConverter
 * and tracks each subscription in one CompositeDisposable. bindLifecycle registers the transformer
 * as a lifecycle observer, so the owner's ON_DESTROY disposes every subscription made through it.
 */
package com.jalvator.ads.optLib.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import errors.ErrorConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ResponseTransformer<T> implements ObservableTransformer<T, T>, LifecycleObserver {
    /**
     * Holds every subscription made through apply. Once it is disposed, RxJava disposes any later
     * addition at once, so a transformer whose owner has been destroyed cancels each new stream
     * immediately.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * With a null owner, nothing disposes the subscriptions unless onDestroy is called directly.
     */
    public static <T> ResponseTransformer<T> bindLifecycle(LifecycleOwner owner) {
        ResponseTransformer<T> transformer = new ResponseTransformer<>();
        if (owner != null) {
            owner.getLifecycle().addObserver(transformer);
        }
        return transformer;
    }

    @NonNull
    @Override
    public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
        // Each subscriber's Disposable is recorded when it subscribes, so a later onDestroy
        // cancels it.
        return upstream.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                disposables.add(disposable);
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(@NonNull Throwable throwable) throws Exception {
                // Replaces the raw failure with the converted error and still ends the stream with
                // onError.
                return Observable.error(ErrorConverter.convert(throwable));
            }
        }).flatMap(new Function<T, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(@NonNull T t) throws Exception {
                // Re-emits each item unchanged as a one-item Observable.
                return Observable.just(t);
            }
        }).subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fires on the owner's ON_DESTROY. The isDisposed check makes repeated calls harmless.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
