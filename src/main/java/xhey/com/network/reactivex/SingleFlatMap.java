package xhey.com.network.reactivex;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import xhey.com.network.model.BaseResponse;

/**
 * Passes a reply on when its code is 200 and fails the stream with RxServiceException for another
 * code. The payload's own status is left to the caller.
 */
public final class SingleFlatMap<R extends BaseResponse<?>> implements Function<R, SingleSource<R>> {

    public static <R extends BaseResponse<?>> SingleFlatMap<R> create() {
        return new SingleFlatMap<>();
    }

    @Override
    public SingleSource<R> apply(R response) {
        if (!BaseResponse.isOk(response)) {
            String message = response.msg != null ? response.msg : response.toast_msg;
            return Single.error(new RxServiceException(response.code, message));
        }
        return Single.just(response);
    }
}
