/*
 * HttpCall's two outcomes, both delivered on the main thread.
 */
package com.brinonor.lib.utils.http;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(HttpCall call, IOException ex);

    void onResponse(HttpResponse response);
}
