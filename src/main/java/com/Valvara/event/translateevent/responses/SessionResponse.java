package com.Valvara.event.translateevent.responses;

/**
 * Answer of ApiInterface.getSessions; nothing in the app reads it yet.
 */
public class SessionResponse {
}
