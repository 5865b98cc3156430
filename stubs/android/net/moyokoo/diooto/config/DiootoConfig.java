// Stands in for Diooto (net.moyokoo.diooto): what kind of media the previewer shows.
package net.moyokoo.diooto.config;

public final class DiootoConfig {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private DiootoConfig() {
    }
}
