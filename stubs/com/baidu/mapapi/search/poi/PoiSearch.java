// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiSearch), not on Maven Central. There is no Baidu search service in this
// build: every search answers, on the main thread, with error PERMISSION_UNFINISHED and no places.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    private boolean answerUnavailable() {
        if (destroyed) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED));
            }
        });
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return option != null && answerUnavailable();
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return option != null && answerUnavailable();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
