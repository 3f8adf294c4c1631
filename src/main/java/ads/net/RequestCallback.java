package ads.net;

/**
 * The outcome of a request, on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T response);

    void onFailure(RequestError error);
}
