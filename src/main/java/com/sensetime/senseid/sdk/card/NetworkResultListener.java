/*
 * Forwards a network reply to the library's onNetworkFinished. A null reply is dropped, as is any
 * reply arriving while the abort flag that release sets is still on.
 */
package com.sensetime.senseid.sdk.card;

import com.sensetime.senseid.sdk.card.common.network.HttpListener;
import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.type.ContentType;

final class NetworkResultListener implements HttpListener {
    private CardLibrary library = null;

    NetworkResultListener(CardLibrary library) {
        this.library = library;
    }

    @Override
    public final void onHttpResult(HttpResult result, ContentType content) {
        if (library.mAbortRequest || result == null) {
            return;
        }
        library.onNetworkFinished(result, content);
    }
}
