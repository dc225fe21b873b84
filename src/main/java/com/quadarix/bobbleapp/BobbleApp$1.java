/*
 * Ignores a single RxJava result: onSuccess casts the value to Boolean and passes it to onValue,
 * which does nothing, as do onSubscribe and onError.
 */
package com.quadarix.bobbleapp;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class BobbleApp$1 implements SingleObserver {

  @Override
  public void onSubscribe(Disposable d) {
    // no-op
  }

  public void onValue(Boolean aBoolean) {
    // no-op
  }

  @Override
  public void onSuccess(Object value) {
    onValue((Boolean) value);
  }

  @Override
  public void onError(Throwable throwable) {
    // no-op
  }
}
