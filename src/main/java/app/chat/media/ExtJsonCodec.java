/*
 * Wraps a record-set string as {"clientJson":{"recordSet":...}} and returns the JSON text, or an
 * empty string if building fails.
 */
package app.chat.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the clientJson payload wrapping a record set.
 */
public abstract class ExtJsonCodec {

    public static String buildClientJson(String recordSet) {
        try {
            JSONObject recordSetObject = new JSONObject();
            // Stored as a string value, so JSON passed in ends up as escaped text. Under org.json
            // a null value removes the key, leaving {"clientJson":{}}.
            recordSetObject.put("recordSet",recordSet);

            JSONObject object = new JSONObject();
            object.put("clientJson",recordSetObject);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
