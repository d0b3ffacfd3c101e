/*
 * Handler whose kind field selects behaviour. Kind 0, set by the no-arg constructor, drops every
 * message in handleMessage, while other kinds use Handler's default handling. Kind 1 routes
 * dispatch through dispatchMessageInternal, which calls the same base dispatch.
 */
package app.lanvitec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
    public final int kind;

    /**
     * The no-arg Handler constructor binds to the calling thread's Looper and throws when that
     * thread has none.
     */
    public MessageHandler() {
        super();
        this.kind = 0;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (this.kind) {
            case 0:
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }

    public MessageHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        switch (kind) {
            case 2:
                return;
            default:
                return;
        }
    }

    public void dispatchMessageInternal(Message message) {
        super.dispatchMessage(message);
    }

    @Override // android.os.Handler
    public final void dispatchMessage(Message msg) {
        switch (this.kind) {
            case 1:
                dispatchMessageInternal(msg);
                return;
            default:
                super.dispatchMessage(msg);
                return;
        }
    }

    public MessageHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
        this.kind = 2;
    }
}
