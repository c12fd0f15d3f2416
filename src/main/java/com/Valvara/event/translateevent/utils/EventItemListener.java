/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.Valvara.event.translateevent.utils;

public interface EventItemListener {
}
