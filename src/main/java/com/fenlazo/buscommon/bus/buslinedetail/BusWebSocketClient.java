/*
 * Abstract WebSocket client that speaks RFC 6455 and leaves onMessage for subclasses to supply.
 * Open, error and close events are only logged, with no reconnect or other recovery.
 */
package com.fenlazo.buscommon.bus.buslinedetail;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public abstract class BusWebSocketClient extends WebSocketClient {

    public BusWebSocketClient(URI serverUri) {
        // Draft_6455 pins the handshake and framing to the standard WebSocket protocol.
        super(serverUri,new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }


    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient", "onError()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }
}
