/*
 * Wraps a downstream Observer: it runs onSubscribeConsumer on subscribe, runs onCompleteAction
 * when the subscription is disposed, and passes onNext straight through. The upstream field holds
 * the current Disposable. It is set to DisposableHelper.DISPOSED on error, completion or disposal,
 * which limits each terminal event and the dispose action to a single run.
 */
package rx.internal;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;

public final class SubscribeObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;
    public final Consumer<? super Disposable> onSubscribeConsumer;
    public final Action onCompleteAction;

    public Disposable upstream;

    public SubscribeObserver(Observer<? super T> downstream, Consumer<? super Disposable> onSubscribeConsumer, Action onCompleteAction) {
        this.downstream = downstream;
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onCompleteAction = onCompleteAction;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // If the consumer throws, upstream is disposed, and EmptyDisposable.error gives downstream
        // an empty onSubscribe followed by the error.
        try {
            onSubscribeConsumer.accept(d);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            d.dispose();
            upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(ex, downstream);
            return;
        }

        // validate rejects a second Disposable by disposing it and reporting it, so downstream
        // receives onSubscribe only once.
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        Disposable d = upstream;

        // Terminal events reach downstream at most once; a late error goes to RxJavaPlugins.
        if (d != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        Disposable d = upstream;

        // A second completion is dropped without reaching RxJavaPlugins.
        if (d != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }

    @Override
    public void dispose() {
        Disposable d = upstream;

        // The dispose action runs before upstream disposal. A failure in it goes to RxJavaPlugins and
        // does not skip upstream disposal.
        if (d != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;

            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }

            d.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // This delegates to whatever upstream holds. Once a terminal event or dispose has replaced
        // it with DISPOSED, the result is true.
        return upstream.isDisposed();
    }
}
