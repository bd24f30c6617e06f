/*
 * Reads the device's phone-number rows from the Contacts provider and builds a map from mobile
 * number to a Contact wrapping a LocalContact. The provider returns one row per number, sorted by
 * display name. Rows belonging to the same contact are merged by contact_id in a local map, and
 * only the mobile-keyed map is returned. isMobileNumber decides which number becomes a contact's
 * mobile.
 */
package com.calnonia.core.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.calnonia.core.model.Contact;
import com.calnonia.core.model.LocalContact;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import logging.Logger;

public abstract class LocalContactLoader {

    /**
     * 加载Mobile本地联系人
     *
     * @param context
     */
    public static HashMap loadPhoneContacts(Context context) {
        Cursor cursor = null;
        // Keyed by normalized mobile number; each value is a new Contact(null, localContact) and
        // this map is the method's result.
        HashMap contactsByMobile = new HashMap();
        // Maps contact_id to the LocalContact being built, so several number rows of one contact
        // merge into one object.
        HashMap contactsById = new HashMap();
        try {
            // A null projection returns all columns; rows without a display name are excluded.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, "display_name is not null ",
                    null, "display_name asc ");
            // A null or empty cursor yields an empty map.
            if ((cursor != null) && (cursor.getCount() > 0)) {

                Logger.info("cache", "init Phone cursor count : " + cursor.getCount());

                for (int k = 0; k < cursor.getCount(); k++) {
                    cursor.moveToPosition(k);
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // absent; the catch below skips only that row.
                    try {
                        // 联系人 ID
                        long contact_id = cursor.getLong(cursor
                                .getColumnIndexOrThrow("contact_id"));

                        // 手机号
                        String phone = cursor.getString(cursor
                                .getColumnIndexOrThrow("data1"));
                        phone = StringUtil.normalizePhone(phone);

                        // 显示名字
                        String displayName = cursor.getString(cursor
                                .getColumnIndexOrThrow("display_name"));

                        // 是否是首要联系人？
                        int is_primary = cursor.getInt(cursor
                                .getColumnIndexOrThrow("is_primary"));

                        // photo_id
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("photo_id"));

                        // sort_key
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("sort_key"));
                        String photo_uri = cursor.getString(cursor
                                .getColumnIndexOrThrow("photo_uri"));
                        long raw_contact_id = cursor.getLong(cursor
                                .getColumnIndexOrThrow("raw_contact_id"));

                        LocalContact contact = (LocalContact) contactsById
                                .get(contact_id);
                        if (contact == null)
                            contact = new LocalContact();

                        // phones stays null when the contact has no numbers yet and this row's
                        // phone is blank.
                        ArrayList<String> phones = contact.getmPhones();
                        if (StringUtil.isNotBlank(phone)) {
                            phones = contact.getmPhones();
                            if (phones == null)
                                phones = new ArrayList<String>();

                            // A primary number is inserted at index 0 so it leads the list.
                            if (is_primary > 0)
                                phones.add(0, phone);
                            else
                                phones.add(phone);
                        }

                        contact.setId(contact_id);


                        contact.setName(displayName);
                        // The sort key is the full pinyin of the display name, and fAlpha is
                        // derived from that key.
                        String mSortKey = PinyinUtils.toFullPinyin(displayName);
                        contact.setSort_key(mSortKey);
                        contact.setfAlpha(PinyinUtils.getFirstLetters(mSortKey));
                        // Name, sort key and logo are overwritten by each row of the same contact.
                        contact.setLogo(photo_uri);
                        // When this row's phone is blank, the numbers collected from earlier
                        // rows are kept.
                        contact.setmPhones(phones);
                        contact.setmRawContactId(raw_contact_id);

                        // A contact whose mobile already matches the pattern keeps it; for rows
                        // "010..." then "13800000000", the first fails the pattern and the second
                        // becomes the mobile.
                        if (TextUtils.isEmpty(contact.getMobile())
                                || !isMobileNumber(contact.getMobile())) {
                            if (StringUtil.isNotBlank(phone)
                                    && isMobileNumber(phone)) {
                                contact.setMobile(phone);
                                // If two contacts share a mobile number, the later row replaces
                                // the earlier entry.
                                contactsByMobile.put(
                                        contact.getMobile(),
                                        new Contact(null,
                                                contact));
                            }
                        }
                        contactsById.put(contact_id, contact);
                    } catch (IllegalArgumentException E) {

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure returns whatever was collected so far.
            return contactsByMobile;
        }
        try {
            // Errors while closing are only printed; the collected map is still returned.
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactsByMobile;
    }

    public static boolean isMobileNumber(String s) {
        // Accepts an optional "86" prefix, itself with an optional "+", followed by 1 and ten more
        // digits: "+8613800000000" and "13800000000" match, "23800000000" does not.
        String REGEX_MOBILE_EXACT = "^((\\+{0,1}86){0,1})1[0-9]{10}$";
        Pattern mobile = Pattern.compile(REGEX_MOBILE_EXACT);
        // s must be non-null, since Pattern.matcher throws NullPointerException on null; both
        // callers check for empty or blank first.
        return mobile.matcher(s).matches();

    }

}
