// Stand-in for Fast Android Networking's RxJava 2 request (not served by any registry): the same
// real OkHttp request as ANRequest, handed out as a Single, Maybe or Completable that makes the
// call each time it is subscribed and fails with the ANError of a failed call.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import org.json.JSONObject;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Rx2ANRequest extends ANRequest<Rx2ANRequest> {

    Rx2ANRequest(ANRequest.Builder builder) {
        super(builder);
    }

    public Single<JSONObject> getJSONObjectSingle() {
        return Single.fromCallable(() -> resultOf(executeForJSONObject()));
    }

    public Maybe<String> getStringMaybe() {
        return Maybe.fromCallable(() -> resultOf(executeForString()));
    }

    public Completable getStringCompletable() {
        return Completable.fromCallable(() -> resultOf(executeForString()));
    }

    private static <R> R resultOf(ANResponse<R> response) throws Exception {
        if (!response.isSuccess()) throw response.getError();
        return response.getResult();
    }

    public static class GetRequestBuilder extends ANRequest.GetRequestBuilder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }

    public static class MultiPartBuilder extends ANRequest.MultiPartBuilder<MultiPartBuilder> {
        public MultiPartBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
