// Stand-in for the app's backend: travel applications, their legs, travellers and attachments, and the approval flow.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class ApplyApi implements StubServer.Api {
    private final StubServer server;

    ApplyApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
