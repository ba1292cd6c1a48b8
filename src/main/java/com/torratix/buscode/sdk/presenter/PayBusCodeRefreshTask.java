/*
 * Runnable that repeats the presenter's last genBusCode call with its stored card number, user id
 * and token; before any call, these are null.
 */
package com.torratix.buscode.sdk.presenter;

/**
 * 定时刷新乘车码
 */
public class PayBusCodeRefreshTask implements Runnable {
    private final PayBusCodePresenter presenter;

    public PayBusCodeRefreshTask(PayBusCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.genBusCode(presenter.carNo, presenter.userId, presenter.token);
    }
}
