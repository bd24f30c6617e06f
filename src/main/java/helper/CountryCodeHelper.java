package helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calnonia.socialconnect.model.GroupCity;
import com.calnonia.socialconnect.model.SecondLevelCityInfo;

import java.util.ArrayList;

/**
 * Reads the area list from the city provider (table t_city, one row per first-level area, its
 * second-level areas kept as JSON in the sortLetters column, see GroupCity.toDB).
 */
public class CountryCodeHelper {
    private static final Uri CITY_URI = Uri.parse("content://com.calnonia.framework.zq.city/t_city");

    /** Every first-level area with its second-level list filled; empty when nothing is stored. */
    public ArrayList loadCities(Context context) {
        ArrayList<GroupCity> cities = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CITY_URI, null, null, null, null);
        if (cursor == null) {
            return cities;
        }
        try {
            while (cursor.moveToNext()) {
                GroupCity city = new GroupCity(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("code")),
                        cursor.getInt(cursor.getColumnIndex("subListSize")),
                        cursor.getString(cursor.getColumnIndex("sortLetters")));
                city.makeSecondAreaList();
                cities.add(city);
            }
        } finally {
            cursor.close();
        }
        return cities;
    }

    /** Name of the area with this code (first or second level), or "" when it is not known. */
    public String getCountryName(Context context, String code) {
        ArrayList<GroupCity> cities = loadCities(context);
        for (GroupCity city : cities) {
            if (code.equals(city.getCode())) {
                return city.getName();
            }
            if (city.getArrayList() == null) {
                continue;
            }
            for (SecondLevelCityInfo second : city.getArrayList()) {
                if (code.equals(second.getCode())) {
                    return city.getName() + " " + second.getName();
                }
            }
        }
        return "";
    }
}
