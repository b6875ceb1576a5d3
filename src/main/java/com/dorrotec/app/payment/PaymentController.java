/*
 * Runs Alipay payments off the main thread and delivers the outcome through RxJava. A single
 * shared instance is created lazily by getInstance. payWithAlipay wraps the blocking PayTask call
 * in an Observable that emits one AlipayPayResult and then completes.
 */
package com.dorrotec.app.payment;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PaymentController {

    private static PaymentController sInstance;

    public static PaymentController getInstance() {
        if (sInstance == null) {
            sInstance = new PaymentController();
        }
        return sInstance;
    }

    /**
     * The work is deferred: nothing runs until someone subscribes, and each subscription starts
     * its own new thread and its own PayTask. If the subscriber has already unsubscribed when the
     * work starts, nothing is paid or emitted. The result still arrives on that worker thread
     * unless the caller adds observeOn.
     */
    public Observable<AlipayPayResult> payWithAlipay(final String signedPayInfo, final Activity caller) {
        return Observable
                .create(new Observable.OnSubscribe<AlipayPayResult>() {
                    @Override
                    public void call(Subscriber<? super AlipayPayResult> subscriber) {
                        if (!subscriber.isUnsubscribed()) {
                            PayTask alipay = new PayTask(caller);
                            subscriber.onNext(new AlipayPayResult(alipay.pay(signedPayInfo,true)));
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread());
    }

}
