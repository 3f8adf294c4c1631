package ads.net;

import androidx.lifecycle.LifecycleOwner;

import com.jalvator.ads.optLib.net.ResponseTransformer;

import io.reactivex.Observable;

/**
 * Runs a request of the SDK's API (ads.api.ApiClient) off the main thread and answers on it. With
 * an owner, the request is dropped when the owner is destroyed.
 */
public class RequestExecutor {

    public static <T> void execute(Observable<T> request, LifecycleOwner owner, final RequestCallback<T> callback) {
        request.compose(ResponseTransformer.<T>bindLifecycle(owner))
                .subscribe(response -> {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onFailure(throwable instanceof RequestError ? (RequestError) throwable
                                : new RequestError(-1, String.valueOf(throwable.getMessage()), throwable));
                    }
                });
    }
}
