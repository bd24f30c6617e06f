/*
 * Runs video compression on a background AsyncTask and reports start, progress and outcome to a
 * listener on the main thread. compress creates the temp directory, picks a fresh timestamped
 * output path, records it in outputPath and runs CompressTask with level 3. The task hands the
 * work to VideoController and forwards its progress callbacks through publishProgress. On success
 * the listener receives the output path; otherwise it gets onError.
 */
package com.calnonia.plugin.videocompress;

import android.os.AsyncTask;

import com.calnonia.util.StoragePaths;

import java.io.File;

public abstract class VideoCompressor {

    /**
     * Shared by every compression and built once, when the class loads.
     */
    public static String tempDir = StoragePaths.getUserDirFor("TEMP_VIDEO") + File.separator;
    /**
     * The output path of the most recently started compression; each compression writes to its
     * own file.
     */
    public static String outputPath = VideoCompressor.tempDir + System.nanoTime() + "_compressed.mp4";

    public static CompressTask compress(String path, CompressListener listener) {
        File dir = new File(tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // System.nanoTime keeps names distinct between calls, so the next compress call does not
        // reuse a running task's file.
        String out = tempDir + System.nanoTime() + "_compressed.mp4";
        outputPath = out;
        CompressTask task = new CompressTask(listener, 3);
        // params[0] is the source and params[1] the destination, the order that compressVideo
        // reads them in.
        task.execute(path, out);
        return task;
    }

    public static class CompressTask extends AsyncTask<String, Float, Boolean> {

        private CompressListener listener;
        private int level;//压缩比率
        private String outPath;

        public CompressTask(CompressListener listener, int level) {
            this.listener = listener;
            this.level = level;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            return compressVideo(params);
        }


        @Override
        protected void onProgressUpdate(Float... values) {

            reportProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            finishCompress(result);
        }

        protected Boolean compressVideo(String... params) {
            // Saved here because finishCompress receives only the Boolean and still needs the path
            // for onSuccess.
            outPath = params[1];

            Boolean result = VideoController.getInstance().convertVideo(params[0],
                    params[1],
                    level,
                    new VideoController.ProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            // This runs on the worker thread; publishProgress hands the value to
                            // onProgressUpdate on the main thread.
                            publishProgress(progress);
                        }
                    });
            return result;
        }

        protected void reportProgress(Float... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                listener.onProgress(values[0]);
            }
        }

        protected void finishCompress(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                if (result) {
                    listener.onSuccess(outPath);
                } else {
                    listener.onError();
                }
            }
        }
    }


    public interface CompressListener {

        void onStart();

        void onSuccess(String filePath);

        void onError();

        void onProgress(float percent);
    }
}
