// Stand-in for the androidpn XMPP client: no XMPP server here, incoming calls reach the app through its CPNS polling.
package org.androidpn.client;

import android.util.Log;

import com.norrebex.xmpp.IEvmXmppInfo;

public class XmppControler {

    private static final String TAG = LogUtil.makeLogTag(XmppControler.class);

    private final IEvmXmppInfo info;

    public XmppControler(IEvmXmppInfo info) {
        this.info = info;
    }

    public void startConnect() {
        Log.i(TAG, "no XMPP connection made for " + info);
    }
}
