package com.elrilor.sdk.mvp;

/**
 * Holds the view a presenter works for between attachView and detachView.
 */
public class BasePresenter<T extends MvpView> {
    private T mMvpView;

    public void attachView(T mvpView) {
        mMvpView = mvpView;
    }

    public void detachView() {
        mMvpView = null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    /**
     * Throws IllegalStateException when no view is attached.
     */
    public void checkViewAttached() {
        if (mMvpView == null) {
            throw new IllegalStateException("Please call Presenter.attachView(MvpView) before"
                    + " requesting data to the Presenter");
        }
    }
}
