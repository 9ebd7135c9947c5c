/*
 * A FrameLayout that acts as the content of its own PopupWindow and exposes that window through
 * the DialogInterface cancel/dismiss calls. The window is built in the constructor. setContentView
 * places the caller's view inside this container, and the size, show, update and dismiss calls are
 * passed to the window. Show and dismiss events reach the PopupListener from this view's attach
 * and detach callbacks. Most passthrough calls catch and log exceptions instead of throwing.
 */
package com.xiaomi.ad.internal.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xiaomi.ad.internal.common.util.Logger;

public class PopupContainer extends FrameLayout implements DialogInterface {
    private static final String TAG = "PopupWindow";
    protected View contentView;
    protected int gravity;
    private PopupListener listener;
    protected Context mContext;
    protected PopupWindow popupWindow;

    public interface PopupListener {
        void onDismiss(PopupContainer popupContainer);

        void onShow(PopupContainer popupContainer);
    }

    public PopupContainer(Context context) {
        super(context);
        init();
    }

    private PopupWindow createPopupWindow(Context context) {
        // init runs from the constructor, before setContentView can set contentView, so at that
        // point the context branch is taken.
        PopupWindow window = this.contentView != null ? new PopupWindow(this.contentView) : new PopupWindow(context);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, even an empty ColorDrawable, is what lets PopupWindow close on
        // outside touches together with setOutsideTouchable.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // The container itself becomes the popup content, so any view later given to
        // setContentView shows inside the window.
        window.setContentView(this);
        return window;
    }

    private void init() {
        this.mContext = getContext();
        this.popupWindow = createPopupWindow(this.mContext);
    }

    @Override
    public void cancel() {
        // Cancel and dismiss have the same effect.
        dismiss();
    }

    @Override
    public void dismiss() {
        try {
            this.popupWindow.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "dismiss e : ", e);
        }
    }

    public boolean isShowing() {
        try {
            return this.popupWindow.isShowing();
        } catch (Exception e) {
            Logger.error(TAG, "isShowing e : ", e);
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching to the window happens when the popup is shown, so this is the show event for
        // the listener.
        super.onAttachedToWindow();
        try {
            if (this.listener != null) {
                this.listener.onShow(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onAttachedToWindow e : ", e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching happens when the popup window closes by any route, including outside touches,
        // so onDismiss fires for those too and not only for dismiss().
        super.onDetachedFromWindow();
        try {
            if (this.listener != null) {
                this.listener.onDismiss(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onDetachedFromWindow e : ", e);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Goes to the popup window, not to this view. popupWindow is null until init() has
        // assigned it, and calls before that are ignored.
        if (this.popupWindow != null) {
            this.popupWindow.setBackgroundDrawable(drawable);
        }
    }

    public final PopupContainer setContentView(View view) {
        // Replaces any previous content, so the container holds at most one child view.
        removeAllViews();
        this.contentView = view;
        addView(this.contentView);
        return this;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setListener(PopupListener popupListener) {
        this.listener = popupListener;
    }

    public void setHeight(int height) {
        try {
            this.popupWindow.setHeight(height);
        } catch (Exception e) {
            Logger.error(TAG, "setHeight e : ", e);
        }
    }

    public void setOutsideTouchable(boolean touchable) {
        // Unlike the other passthroughs, this one does not catch exceptions.
        this.popupWindow.setOutsideTouchable(touchable);
    }

    public void setWidth(int width) {
        try {
            this.popupWindow.setWidth(width);
        } catch (Exception e) {
            Logger.error(TAG, "setWidth e : ", e);
        }
    }

    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            // Failures are logged as warnings rather than thrown, so a caller cannot tell from
            // this call whether the popup appeared; isShowing can be checked afterwards.
            this.popupWindow.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            Logger.warn(TAG, "showAsDropDown e : ", e);
        }
    }

    public final void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            this.popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            Logger.warn(TAG, "showAtLocation e : ", e);
        }
    }

    public void update() {
        try {
            // Applies size and flag changes made after the popup was shown.
            this.popupWindow.update();
        } catch (Exception e) {
            Logger.error(TAG, "update e : ", e);
        }
    }
}
