/*
 * Wraps a plain string as an OkHttp request body labelled with the multipart/form-data media type,
 * for use as a form part.
 */
package com.Valvara.event.translateevent.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetworkUtils {
    public static RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM), descriptionString);
    }

    public static final String MULTIPART_FORM = "multipart/form-data";
}
