// Stand-in for the app's backend: settings, staff, travellers, login accounts, update and support.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class SettingApi implements StubServer.Api {
    private final StubServer server;

    SettingApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
