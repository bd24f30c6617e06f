// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult): the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private LatLng location;
    private String address;
    private AddressComponent addressDetail;
    private List<PoiInfo> poiList;

    ReverseGeoCodeResult(ERRORNO error, LatLng location) {
        super(error);
        this.location = location;
    }

    /** The address of a point: that of the nearest kept place within 1000 m. */
    static ReverseGeoCodeResult of(final LatLng point) {
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo place : PoiSearch.PLACES) {
            if (place.location != null && DistanceUtil.getDistance(point, place.location) <= 1000) near.add(place);
        }
        if (near.isEmpty()) return new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, point);
        Collections.sort(near, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
            }
        });
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR, point);
        PoiInfo nearest = near.get(0);
        result.address = nearest.address;
        result.addressDetail = new AddressComponent();
        result.addressDetail.province = nearest.province;
        result.addressDetail.city = nearest.city;
        result.addressDetail.district = nearest.area;
        // The street gets the whole address of the nearest place, and streetNumber is never set.
        // The Baidu service fills them with the street name and the street number.
        result.addressDetail.street = nearest.address;
        result.poiList = near;
        return result;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }
}
