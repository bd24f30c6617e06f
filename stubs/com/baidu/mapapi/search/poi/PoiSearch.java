// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi.PoiSearch), not on Maven Central. There is no Baidu search service in this
// build: searches answer, on the main thread, from the places this stand-in keeps (PLACES, which the host fills, as it sets
// the device's position): a nearby search gives those within the radius of the point whose name or address holds the
// keyword, nearest first; a city search those of the city whose name or address holds the keyword; one page each. With no
// such place the answer is error RESULT_NOT_FOUND and no places.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The places the search service knows. */
    public static final List<PoiInfo> PLACES = new CopyOnWriteArrayList<>();

    private boolean answer(final List<PoiInfo> found, int pageNum, int pageCapacity) {
        if (destroyed) return false;
        int from = Math.min(found.size(), pageNum * pageCapacity);
        final List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(page.isEmpty()
                        ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND) : new PoiResult(page));
            }
        });
        return true;
    }

    private static boolean holds(PoiInfo place, String keyword) {
        return keyword == null || keyword.isEmpty() || (place.name != null && place.name.contains(keyword))
                || (place.address != null && place.address.contains(keyword));
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : PLACES) {
            if (place.location != null && holds(place, option.keyword)
                    && DistanceUtil.getDistance(option.location, place.location) <= option.radius) found.add(place);
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location), DistanceUtil.getDistance(option.location, b.location));
            }
        });
        return answer(found, option.pageNum, option.pageCapacity);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : PLACES) {
            if (place.city != null && option.city != null && place.city.startsWith(option.city) && holds(place, option.keyword)) found.add(place);
        }
        return answer(found, option.pageNum, option.pageCapacity);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
