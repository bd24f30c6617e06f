/*
 * Turns Chinese text into pinyin strings, pulls letters or initials out of space-separated pinyin,
 * and maps each leading letter A–Z, or '#', to the first list position that starts with it.
 * toPinyin and toFullPinyin run the same token loop, against ImDao below Ice Cream Sandwich and
 * against PinyinLookupModern otherwise, and differ only in what each token writes. The class is
 * abstract with only static methods, so it is used without instances.
 */
package com.calnonia.util;

import android.os.Build;
import android.text.TextUtils;

import com.calnonia.core.model.AbsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public abstract class PinyinUtils {

    /**
     * 第一次时会把第一个字母的索引加入map里
     * 功能:遍历原有的List,比较里面Pinyin的第一个拼音,然后放入一个map集合中
     */
    public static HashMap buildIndexMap( ArrayList sourceList ) {
        // Keys are boxed Characters from getTopChar and values are the first Integer index; any
        // other character, including a lowercase letter, is grouped under '#'. Example: top chars
        // A, A, B, z give {A=0, B=2, #=3}. Elements must be AbsModel or the cast throws, and a
        // null list gives an empty map.
        HashMap map = new HashMap();
        if( sourceList != null ) {

            for( int i = 0; i < sourceList.size(); i++ ) {
                AbsModel mode = ( AbsModel ) sourceList.get( i );
                char index = mode.getTopChar();
                if( index > 'Z' || index < 'A' ) {
                    index = '#';
                }
                //第一次时会把第一个字母的索引加入map
                if( !map.containsKey( index ) ) {
                    map.put( index, i );
                }
            }
        }
        return map;
    }

    /**
     * 功能：把字符串按空格拆分，把以英文字母开头的部分拼接起来
     */
    public static String extractLetters( String str ) {
        // Only an ASCII letter counts as a start, and the empty pieces left by repeated spaces are
        // skipped. Example: "zhang  san 3" gives "zhangsan"; null or empty input returns the empty
        // result.
        String resultStr = "";
        if( str != null && !str.equals( "" ) ) {
            for( int i = 0; i < str.split( " " ).length; i++ ) {
                if( !str.split( " " )[i].isEmpty()
                        && ( ( str.split( " " )[i].charAt( 0 ) >= 'a' && ( str.split( " " )[i].charAt( 0 ) ) <= 'z' )
                        || ( str.split( " " )[i].charAt( 0 ) >= 'A' && ( str.split( " " )[i].charAt( 0 ) ) <= 'Z' ) ) ) {
                    resultStr += str.split( " " )[i];
                }
            }
        }
        return resultStr;
    }

    /**
     * <获取汉字字符串的第一个字符>
     *
     * @param NickName 汉字字符串
     * @return String   汉字字符串的首字母
     */
    public static String getFirstLetters( String NickName ) {
        if( TextUtils.isEmpty( NickName ) ) {
            return "";
        }
        String NickNameCapitalizeName = "";
        // Takes the first character of the pieces at even positions 0, 2, 4 of the space split and
        // skips the odd ones, so "li x wei y" gives "lw". This fits the target-then-source pairs
        // that toFullPinyin writes for type-2 tokens.
        for( int i = 0; i < NickName.split( " " ).length; i += 2 ) {
            if( !TextUtils.isEmpty( NickName.split( " " )[i] ) && NickName.split( " " )[i].length() >= 1 )
                NickNameCapitalizeName += NickName.split( " " )[i].charAt( 0 );
        }
        return NickNameCapitalizeName;
    }

    /**
     * 把汉字转化成拼音
     */
    public static String toPinyin( String str ) {
        // Below Ice Cream Sandwich the ImDao tokenizer is used, and PinyinLookupModern otherwise;
        // both branches build the string in the same way.
        if( KeyboardUtil2.getSdkVersionInt() < Build.VERSION_CODES.ICE_CREAM_SANDWICH  ) {
            ArrayList< ImDao.PinyinToken> tokenArrayList = ImDao.getInstance().getTokens( str );
            if( null != tokenArrayList && tokenArrayList.size() > 0 ) {
                StringBuilder sbPinyin = new StringBuilder();
                Iterator< ImDao.PinyinToken > iter = tokenArrayList.iterator();
                while( iter.hasNext() ) {
                    ImDao.PinyinToken token = iter.next();
                    // Type-2 tokens add their target, with a space before it unless it comes
                    // first; other tokens add their source uppercased with no space. Example:
                    // type-2 targets ZHANG and SAN followed by another token "ab" give "ZHANG
                    // SANAB".
                    if( 2 == token.type ) {
                        if( sbPinyin.length() > 0 ) {
                            sbPinyin.append( ' ' );
                        }
                        sbPinyin.append( token.target );
                    }
                    else {
                        sbPinyin.append( token.source.toUpperCase( Locale.getDefault() ) );
                    }
                }
                return sbPinyin.toString();
            }
        }
        else {
            ArrayList< PinyinLookupModern.PinyinTokenModern > tokenArrayList = PinyinLookupModern.getInstance().getTokens( str );
            if( null != tokenArrayList && tokenArrayList.size() > 0 ) {
                StringBuilder sbPinyin = new StringBuilder();
                Iterator< PinyinLookupModern.PinyinTokenModern > iter = tokenArrayList.iterator();
                while( iter.hasNext() ) {
                    PinyinLookupModern.PinyinTokenModern token = iter.next();
                    if( 2 == token.type ) {
                        if( sbPinyin.length() > 0 ) {
                            sbPinyin.append( ' ' );
                        }
                        sbPinyin.append( token.target );
                    }
                    else {
                        sbPinyin.append( token.source.toUpperCase( Locale.getDefault() ) );
                    }
                }
                return sbPinyin.toString();
            }
        }

        // Reached when the tokenizer returns null or no tokens.
        return "";
    }


    /**
     * <关键字转化拼音>
     */
    @SuppressWarnings( "unused" )
    public static String toFullPinyin( String KEY_WORD ) {

        // Chooses the tokenizer the same way as toPinyin, but every token writes two
        // space-separated words.
        if( KeyboardUtil2.getSdkVersionInt() < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            ArrayList< ImDao.PinyinToken > tokenArrayList = ImDao.getInstance().getTokens( KEY_WORD );
            if( null != tokenArrayList && tokenArrayList.size() > 0 ) {
                StringBuilder sbPinyin = new StringBuilder();
                Iterator< ImDao.PinyinToken > iter = tokenArrayList.iterator();
                while( iter.hasNext() ) {
                    ImDao.PinyinToken token = iter.next();
                    // A type-2 token adds target, a space, then source, with a space before the
                    // pair unless it comes first; so one type-2 token yields "target source".
                    if( 2 == token.type ) {
                        if( sbPinyin.length() > 0 ) {
                            sbPinyin.append( ' ' );
                        }
                        sbPinyin.append( token.target );
                        sbPinyin.append( ' ' );
                        sbPinyin.append( token.source );
                    }
                    else {
                        // This branch adds the uppercased source, then the original-case source,
                        // as the branch below does, so the two SDK paths agree for these
                        // tokens.
                        sbPinyin.append( token.source.toUpperCase( Locale.getDefault() ) );
                        sbPinyin.append( ' ' );
                        sbPinyin.append( token.source );
                    }
                }
                return sbPinyin.toString();
            }
        }
        else {
            ArrayList< PinyinLookupModern.PinyinTokenModern > tokenArrayList = PinyinLookupModern.getInstance().getTokens( KEY_WORD );
            if( null != tokenArrayList && tokenArrayList.size() > 0 ) {
                StringBuilder sbPinyin = new StringBuilder();
                Iterator< PinyinLookupModern.PinyinTokenModern > iter = tokenArrayList.iterator();
                while( iter.hasNext() ) {
                    PinyinLookupModern.PinyinTokenModern token = iter.next();
                    if( 2 == token.type ) {
                        if( sbPinyin.length() > 0 ) {
                            sbPinyin.append( ' ' );
                        }
                        sbPinyin.append( token.target );
                        sbPinyin.append( ' ' );
                        sbPinyin.append( token.source );
                    }
                    else {
                        // Other tokens add no leading space. An "ab" token gives "AB ab", and a
                        // following "cd" token continues it as "AB abCD cd".
                        sbPinyin.append( token.source.toUpperCase( Locale.getDefault() ) );
                        sbPinyin.append( ' ' );
                        sbPinyin.append( token.source );
                    }
                }
                return sbPinyin.toString();
            }
        }

        return "";
    }
}
