// Stand-in for an OpenTok stream: the one stream a stand-in Session publishes.
package com.opentok.android;

public class Stream {

    Stream() {
    }
}
