package com.fy.quickdev.mvp;

/**
 * Holds the presenter's bound view as a Java field, so that subclasses may call it directly
 * (mView.x()) or through getMView(), as they do.
 */
public class MvpViewHolder<V> {
    protected V mView;

    public V getMView() {
        return mView;
    }
}
