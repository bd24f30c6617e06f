// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser), JitPack only. There is no SVGA decoder in this build: every parse answers onError on the main
// thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(String url, final ParseCompletion callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError();
            }
        });
    }
}
