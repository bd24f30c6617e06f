/*
 * Asks the system media scanner to index one file and reports when it is done. Constructing an
 * instance connects at once. Once connected, the file is scanned, and on completion the connection
 * is closed and the callback's onComplete runs.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection scanner;
    private ScanCallback listener;
    private File file;

    public MediaScanHelper(Context context, File file,ScanCallback callback) {
        listener = callback;
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }
    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        scanner.scanFile(file.getAbsolutePath(),null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
        // The callback is invoked without a null check, so the one given to the constructor must
        // be non-null.
        listener.onComplete();
    }

    public interface ScanCallback{
        void onComplete();
    }
}
