/*
 * An Observer that forwards each signal to a supplied callback and also serves as the Disposable
 * for its subscription. The upstream Disposable is held in the inherited AtomicReference. A
 * terminal event swaps in DisposableHelper.DISPOSED, so isDisposed turns true and later onNext
 * calls are ignored. If the onSubscribe or onNext callback throws, upstream is disposed and the
 * failure becomes onError. If the error or complete callback throws, the failure goes to
 * RxJavaPlugins.
 */
package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
    public final Consumer<? super T> onNextConsumer;
    public final Consumer<? super Throwable> onErrorConsumer;
    public final Action onCompleteAction;
    public final Consumer<? super Disposable> onSubscribeConsumer;

    public CallbackObserver(Consumer<? super T> onNextConsumer,
                            Consumer<? super Throwable> onErrorConsumer,
                            Action onCompleteAction,
                            Consumer<? super Disposable> onSubscribeConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeConsumer = onSubscribeConsumer;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce stores only the first Disposable. A later one is disposed instead of stored, and
        // the consumer is not called for it.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                // The consumer receives this observer rather than the upstream, so any disposal
                // from the callback goes through dispose below.
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // The observer is marked terminated before the consumer runs, so anything the consumer
            // triggers sees it as already terminated.
            lazySet(DisposableHelper.DISPOSED);

            try {
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The original error and the consumer's own failure are reported together in one
                // CompositeException.
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        } else {
            // An error arriving after termination or disposal goes to RxJavaPlugins.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        // Completion after disposal is dropped silently, while a late error goes to RxJavaPlugins.
        if (!isDisposed()) {
            // The terminal mark is set before the action runs, so a reentrant onNext or onError
            // from inside the action finds this observer disposed.
            lazySet(DisposableHelper.DISPOSED);

            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
