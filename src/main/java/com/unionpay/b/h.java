/*
 * Handles messages by their what code on behalf of the owning g. Codes 1 and 4000 first remove any
 * queued code-4 message from a.i before passing arg1 and the payload on. Code 4 reports
 * UPSEInfoResp.ERROR_TIMEOUT with arg1.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPSEInfoResp;

final class h implements Handler.Callback {
    final g a;

    h(g owner) {
        this.a = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.a.i.removeMessages(4);
                com.unionpay.utils.j.b("uppay", "msg error");
                g.access$6200(this.a, message.arg1, (String) message.obj);
                break;
            case 4:
                com.unionpay.utils.j.b("uppay", "timeout");
                g.access$6200(this.a, message.arg1, UPSEInfoResp.ERROR_TIMEOUT);
                g.access$7000(this.a);
                break;
            case 4000:
                this.a.i.removeMessages(4);
                g.access$6700(this.a, (Bundle) message.obj);
                break;
        }
        // Every code, handled or not, returns false, so the Handler still runs its own
        // handleMessage afterwards, as the Android Handler.Callback contract specifies.
        return false;
    }
}
