/*
 * Downloads a file on a worker thread into the adapter's savePath, then hands the integer result
 * to the adapter's handler as message 10001. If any exception is thrown, it is printed and no
 * message is sent.
 */
package com.calnonia.socialconnect.adapter;

import android.os.Message;

import com.calnonia.util.FileUtils;

class FileDownloadThread extends Thread {
    final UploadRequestCallback owner;
    final String path;

    FileDownloadThread(UploadRequestCallback w, String s) {
        owner = w;
        path = s;
    }

    @Override
    public void run() {
        try {
            int result = FileUtils.downloadFile(path,
                    owner.adapter.savePath);
            Message message = new Message();
            message.what = 10001;
            message.obj = result;
            owner.adapter.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
