/*
 * Forwards a view click to a shared handler along with the fixed integer this listener was built
 * with, so one handler can serve many views.
 */
package com.torberio.usbd.generated.callback;

public final class ViewClickCallback implements android.view.View.OnClickListener {
    final ClickHandler handler;
    final int position;

    public ViewClickCallback(ClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    public void onClick(android.view.View view) {
        this.handler._internalCallbackOnClick(this.position, view);
    }

    public interface ClickHandler {
        void _internalCallbackOnClick(int sourceId, android.view.View view);
    }
}
