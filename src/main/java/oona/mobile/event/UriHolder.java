/*
 * Wraps one java.net.URI fixed at construction, read back through getUri.
 */
package oona.mobile.event;

import java.net.URI;

public class UriHolder {
    private URI uri;

    public UriHolder(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return this.uri;
    }
}
