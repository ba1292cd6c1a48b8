package com.fenlazo.buscommon.bus.buslinedetail;

import android.util.Log;

import c.a.f.a_2;
import c.a.g.b_2;
import c.a.j.h;

import java.net.URI;

public class BusWebSocketClient extends a_2 {

    public BusWebSocketClient(URI serverUri) {
        super(serverUri,new b_2());
    }

    @Override
    public void T(h handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }


    @Override
    public void Q(Exception ex) {
        Log.e("JWebSocketClient", "onError()");
    }

    @Override
    public void N(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }
}
