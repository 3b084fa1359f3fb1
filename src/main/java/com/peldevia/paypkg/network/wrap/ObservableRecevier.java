/*
 * Wraps a network receiver in an RxJava Observable. Each overload defers creation, so every
 * subscription starts its own request. It attaches a listener that forwards success as onNext and
 * failure as onError with an ObservableException, then calls run to start the call. Three
 * overloads construct a TestNetRecevier with the dialog turned off; one reuses a receiver supplied
 * by the caller. Only onNext or onError is signaled, and the isDisposed checks skip emission once
 * the subscriber has gone.
 */
package com.peldevia.paypkg.network.wrap;

import android.content.Context;

import com.google.gson.JsonObject;
import com.peldevia.paypkg.TestNetEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.concurrent.Callable;

public class ObservableRecevier {
    /**
     * Converts the response body into result with the receiver's Gson. If the body cannot be
     * mapped, the exception is thrown inside onSuccess and caught by getDataSuccess, so the
     * subscriber gets neither an item nor an error.
     */
    public static <T> Observable<T> doNet(final Context context, final String url, JsonObject data, final Class<T> result) {

        // The entity is built once, at assembly, and shared by every subscription; only the
        // receiver is new each time.
        final TestNetEntity netEntity = new TestNetEntity(url, url).setData(data);
        // defer wraps create so nothing runs until subscription, and each subscription runs its
        // own request.
        return Observable.defer(new Callable<ObservableSource<T>>() {
            @Override
            public ObservableSource<T> call() throws Exception {
                return Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(final ObservableEmitter<T> e) throws Exception {
                        if (!e.isDisposed()) {
                            // The receiver is constructed on the subscribing thread, so its
                            // handler binds to that thread's Looper; without one, construction
                            // throws and Observable.create passes the exception to onError.
                            new TestNetRecevier(context, netEntity.getNetEntity()).setShowDialog(false).setListener(new NetSuccessFailedListener() {
                                @Override
                                public void onSuccess(AbstractNetRecevier object, String Url, String response) {
                                    if (!e.isDisposed()) {
                                        e.onNext(object.getGson().fromJson(response, result));
                                    }
                                }

                                @Override
                                public void onFailed(AbstractNetRecevier object, String Url, String msg) {
                                    if (!e.isDisposed()) {
                                        // The receiver and URL are passed along, and msg becomes
                                        // the exception's message.
                                        e.onError(new ObservableException(object, Url, msg));
                                    }
                                }
                            }).run();
                        }

                    }
                });
            }
        });
    }

        /**
         * Each subscription replaces the caller's receiver's listener, so an earlier subscription
         * on the same receiver stops getting events; the reply is handled on whatever thread built
         * that receiver.
         */
        public static Observable<AbstractNetRecevier> doNet(final AbstractNetRecevier netRecevier, final TestNetEntity netEntity) {
        return Observable.defer(new Callable<ObservableSource<AbstractNetRecevier>>() {
            @Override
            public ObservableSource<AbstractNetRecevier> call() throws Exception {
                return Observable.create(new ObservableOnSubscribe<AbstractNetRecevier>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AbstractNetRecevier> e) throws Exception {
                        if (!e.isDisposed()) {
                            netRecevier.setListener(new NetSuccessFailedListener() {
                                @Override
                                public void onSuccess(AbstractNetRecevier object, String Url, String response) {
                                    if (!e.isDisposed()) {
                                        // The item is the receiver itself; its public fields
                                        // already hold the parsed reply because the handler sets
                                        // them before calling the listener.
                                        e.onNext(object);
                                    }
                                }

                                @Override
                                public void onFailed(AbstractNetRecevier object, String Url, String msg) {
                                    if (!e.isDisposed()) {
                                        e.onError(new ObservableException(object, Url, msg));
                                    }
                                }
                            }).run();
                        }
                    }
                });

            }
        });
    }

    /**
     * Takes a prepared entity instead of a URL and data; the emitted item is the receiver, whose
     * Data and other fields carry the reply.
     */
    public static Observable<AbstractNetRecevier> doNet(final Context context,final TestNetEntity netEntity) {
        return Observable.defer(new Callable<ObservableSource<AbstractNetRecevier>>() {
            @Override
            public ObservableSource<AbstractNetRecevier> call() throws Exception {
                return Observable.create(new ObservableOnSubscribe<AbstractNetRecevier>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AbstractNetRecevier> e) throws Exception {
                        if (!e.isDisposed()) {
                            new TestNetRecevier(context, netEntity.getNetEntity()).setShowDialog(false).setListener(new NetSuccessFailedListener() {
                                @Override
                                public void onSuccess(AbstractNetRecevier object, String Url, String response) {
                                    if (!e.isDisposed()) {
                                        e.onNext(object);
                                    }
                                }

                                @Override
                                public void onFailed(AbstractNetRecevier object, String Url, String msg) {
                                    if (!e.isDisposed()) {
                                        e.onError(new ObservableException(object, Url, msg));
                                    }
                                }
                            }).run();
                        }
                    }
                });

            }
        });
    }

    /**
     * Emits the receiver rather than a parsed object, so callers read Data or use getGson
     * themselves.
     */
    public static Observable<AbstractNetRecevier> doNet(final Context context, final String url, JsonObject data) {

        final TestNetEntity netEntity = new TestNetEntity(url, url).setData(data);
        return Observable.defer(new Callable<ObservableSource<AbstractNetRecevier>>() {
            @Override
            public ObservableSource<AbstractNetRecevier> call() throws Exception {
                return Observable.create(new ObservableOnSubscribe<AbstractNetRecevier>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AbstractNetRecevier> e) throws Exception {
                        if (!e.isDisposed()) {
                            new TestNetRecevier(context, netEntity.getNetEntity()).setShowDialog(false).setListener(new NetSuccessFailedListener() {
                                @Override
                                public void onSuccess(AbstractNetRecevier object, String Url, String response) {
                                    if (!e.isDisposed()) {
                                        e.onNext(object);
                                    }
                                }

                                @Override
                                public void onFailed(AbstractNetRecevier object, String Url, String msg) {
                                    if (!e.isDisposed()) {
                                        e.onError(new ObservableException(object, Url, msg));
                                    }
                                }
                            }).run();
                        }

                    }
                });
            }
        });
    }
}
