// Stand-in for the app's backend: home dashboard, company creation and switching, the "me" tab.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class HomeApi implements StubServer.Api {
    private final StubServer server;

    HomeApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
