package errors;

import com.google.gson.JsonParseException;

import java.io.IOException;

import ads.net.RequestError;
import retrofit2.HttpException;

/**
 * Turns what a request threw into the SDK's RequestError: the HTTP status, -1 when no answer came,
 * -2 when the answer could not be read.
 */
public class ErrorConverter {

    public static RequestError convert(Throwable throwable) {
        if (throwable instanceof RequestError) {
            return (RequestError) throwable;
        }
        if (throwable instanceof HttpException) {
            HttpException e = (HttpException) throwable;
            return new RequestError(e.code(), e.message(), throwable);
        }
        if (throwable instanceof JsonParseException || throwable instanceof IllegalStateException) {
            return new RequestError(-2, "bad response: " + throwable.getMessage(), throwable);
        }
        if (throwable instanceof IOException) {
            return new RequestError(-1, "no response: " + throwable.getMessage(), throwable);
        }
        return new RequestError(-1, String.valueOf(throwable.getMessage()), throwable);
    }
}
