/*
 * Rx mapping function that replaces each BaseResult with its data payload for downstream
 * operators.
 */
package vchat.core.network.retrofit;

import io.reactivex.functions.Function;

import vchat.core.network.retrofit.basemodel.BaseResult;

public class HttpResultFunc<T> implements Function<BaseResult<T>, T> {

        @Override
        public T apply(BaseResult<T> baseResult) throws Exception {
            return baseResult.getData();
        }
    }
