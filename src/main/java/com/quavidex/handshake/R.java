package com.quavidex.handshake;

public final class R {

    private R() {
    }
}
