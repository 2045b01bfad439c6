package com.calvelin.xcamera.ui.widget.pop;

import android.content.Context;
import android.view.View;

/**
 * The plain popup: its content is bound by a {@link ViewInitializer}, or by a subclass overriding
 * {@link #initViews}.
 */
public class EasyPopup extends BasePopup<EasyPopup> {

    public interface ViewInitializer extends OnViewListener<EasyPopup> {
    }

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    public EasyPopup() {
    }

    public EasyPopup(Context context) {
        attachContext(context);
    }

    @Override
    protected void onViewReady(View view, EasyPopup popup) {
        initViews(view, popup);
    }

    protected void initViews(View view, EasyPopup popup) {
        OnViewListener<EasyPopup> listener = getOnViewListener();
        if (listener != null) {
            listener.initViews(view, popup);
        }
    }
}
