/*
 * Turns an upstream stream of SsResponse values into a stream of Result values, so a failed
 * request reaches subscribers as an ordinary item instead of a terminal error. subscribeActual
 * wraps each downstream observer in a ResultObserver. That observer passes the upstream Disposable
 * straight through, wraps every response, and turns an upstream error into one error Result
 * followed by completion.
 */
package com.bytedance.retrofit2.rxjava2.adapter;

import com.bytedance.retrofit2.SsResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class ResultObservable<T> extends Observable<Result<T>> {
    public final Observable<SsResponse<T>> upstream;

    public ResultObservable(Observable<SsResponse<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void subscribeActual(Observer<? super Result<T>> observer) {
        upstream.subscribe(new ResultObserver<T>(observer));
    }

    public static class ResultObserver<R> implements Observer<SsResponse<R>> {
        public final Observer<? super Result<R>> observer;

        public ResultObserver(Observer<? super Result<R>> observer) {
            this.observer = observer;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            observer.onSubscribe(disposable);
        }

        @Override
        public void onNext(SsResponse<R> response) {
            observer.onNext(Result.response(response));
        }

        @Override
        public void onError(Throwable throwable) {
            try {
                // Result.error throws NullPointerException on a null throwable. That exception, or
                // any exception from the downstream onNext, lands in the catch and is delivered as
                // onError, and onComplete is skipped.
                observer.onNext(Result.<R>error(throwable));
            } catch (Throwable t) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    // Fatal errors are rethrown. Otherwise both failures go to the global RxJava
                    // error handler, because the downstream has already failed to take onError.
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
                return;
            }
            observer.onComplete();
        }

        @Override
        public void onComplete() {
            observer.onComplete();
        }
    }


}
