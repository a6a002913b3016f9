// Stand-in for the app's backend: reference-data sync and the user settings upload.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class BackgroundApi implements StubServer.Api {
    private final StubServer server;

    BackgroundApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
