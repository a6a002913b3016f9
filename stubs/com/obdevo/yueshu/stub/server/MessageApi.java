// Stand-in for the app's backend: messages, invitations, check-in, company car and the invoice third party.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class MessageApi implements StubServer.Api {
    private final StubServer server;

    MessageApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
