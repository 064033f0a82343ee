/* Replacement for the stream metadata reader com.vodyasov.amr (not served here), written from this app's calls. */
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {
    void onNewHeaders(String url, List<String> genre, List<String> name, List<String> description, List<String> pub, List<String> notice);

    void onNewStreamTitle(String url, String title);
}
