/*
 * A bean pairing a city name with the letter group it sorts under. Both sort accessors read the
 * same firstLetter field.
 */
package model;

/**
 * 城市：名称和拼音首字母（A-Z，其他为 #），用于按字母分组排序
 */
public class CityInfo {

    private String name;
    private String firstLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /** 分组用的字母，同 getFirstLetter */
    public String getSortLetters() {
        return firstLetter;
    }

    /** 首字母字符，没有首字母时为 '#' */
    public char getFirstChar() {
        // A null or zero-length firstLetter yields '#'. Otherwise the first character is returned,
        // so "Bj" gives 'B'.
        return firstLetter == null || firstLetter.length() == 0 ? '#' : firstLetter.charAt(0);
    }
}
