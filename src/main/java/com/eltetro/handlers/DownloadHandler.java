/*
 * Callbacks through which PlaceManager reports place-download progress and completion.
 */
package com.eltetro.handlers;

public interface DownloadHandler {
    public void downloadProgress(int progress);
    public void downloadComplite();
}
