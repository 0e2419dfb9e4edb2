/*
 * Splits delimited strings into deduplicated, sorted or unordered items and joins them back. Each
 * string method splits on the delimiter with surrounding whitespace trimmed, removes duplicates
 * with a HashSet, drops empty items and items equal to the delimiter, and rebuilds a joined
 * string. The variants differ in appending ids, excluding one id, sorting order, and whether they
 * return a string or an array. Sorting is by string order, so "10" comes before "9".
 */
package com.telvetia.mt.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class StringListUtils {
    private StringListUtils() {
    }

    /**
     * Appends each id with a comma, whatever the delimiter is, and then normalises the string. For
     * "5, 3" with "," and ids {3,7}, the built string "5, 3,3,7" splits to 5,3,3,7 and becomes
     * "3,5,7". An empty string yields a leading empty item, which is dropped.
     */
    public static String joinUniqueSorted(String to, String delimiter, int[] archStationIDs) {
        String[] data;
        HashSet<String> hs;
        if (StringUtils3.isEmpty(to)) {
            to = "";
        }
        for (int id : archStationIDs) {
            to = to + "," + id;
        }
        data = to.split("\\s*" + delimiter + "\\s*");
        List<String> list = Arrays.asList(data);
        hs = new HashSet(list);
        list = new ArrayList(hs);
        Collections.sort(list);
        data = (String[]) list.toArray(new String[list.size()]);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (!(StringUtils3.isEmpty(data[i]) || delimiter.equals(StringUtils3.trim(data[i])))) {
                result.append(data[i]).append(delimiter);
            }
        }
        String resultStr = result.toString();
        // Cuts the final character, which is the trailing delimiter when the delimiter is a single
        // character.
        return resultStr.isEmpty() ? resultStr : resultStr.substring(0, resultStr.length() - 1);
    }

    /**
     * Returns a new deduplicated list in natural order; the elements must be mutually comparable,
     * and the passed list is left unchanged.
     */
    public static ArrayList sortedUnique(ArrayList list) {
        HashSet<String> hs = new HashSet(list);
        list = new ArrayList(hs);
        Collections.sort(list);
        return list;
    }

    public static ArrayList sortedUniqueDescending(ArrayList list) {
        HashSet<String> hs = new HashSet(list);
        list = new ArrayList(hs);
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }

    /**
     * Returns null for empty input. Otherwise it also drops items whose value from
     * StringUtils3.toInt equals archStationID.
     */
    public static String joinExcludingCode(String to, String delimiter, int archStationID) {
        if (StringUtils3.isEmpty(to)) {
            return null;
        }
        String[] data = to.split("\\s*" + delimiter + "\\s*");
        List<String> list = Arrays.asList(data);
        HashSet<String> hs = new HashSet(list);
        list = new ArrayList(hs);
        Collections.sort(list);
        data = (String[]) list.toArray(new String[list.size()]);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (!(StringUtils3.isEmpty(data[i]) || delimiter.equals(StringUtils3.trim(data[i])) || StringUtils3.toInt(data[i]) == archStationID)) {
                result.append(data[i]).append(delimiter);
            }
        }
        to = result.toString();
        return !StringUtils3.isEmpty(to) ? to.substring(0, to.length() - 1) : to;
    }

    /**
     * Returns null for empty input and an empty array when nothing survives filtering. The sorted
     * items are joined and then split again to form the array.
     */
    public static String[] splitSorted(String to, String delimiter) {
        if (StringUtils3.isEmpty(to)) {
            return null;
        }
        String[] data = to.split("\\s*" + delimiter + "\\s*");
        List<String> list = Arrays.asList(data);
        HashSet<String> hs = new HashSet(list);
        list = new ArrayList(hs);
        Collections.sort(list);
        data = (String[]) list.toArray(new String[list.size()]);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (!(StringUtils3.isEmpty(data[i]) || delimiter.equals(StringUtils3.trim(data[i])))) {
                result.append(data[i]).append(delimiter);
            }
        }
        String resultStr = result.toString();
        if (resultStr.isEmpty()) {
            return new String[0];
        }
        resultStr = resultStr.substring(0, resultStr.length() - 1);
        return resultStr.split(delimiter);
    }

    public static String[] splitUnordered(String to, String delimiter) {
        if (StringUtils3.isEmpty(to)) {
            return null;
        }
        String[] data = to.split("\\s*" + delimiter + "\\s*");
        // No sort follows, so the item order is whatever the HashSet iteration gives and is not
        // specified.
        HashSet<String> hs = new HashSet(Arrays.asList(data));
        List<String> list = new ArrayList(hs);
        data = (String[]) list.toArray(new String[list.size()]);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (!(StringUtils3.isEmpty(data[i]) || delimiter.equals(StringUtils3.trim(data[i])))) {
                result.append(data[i]).append(delimiter);
            }
        }
        String resultStr = result.toString();
        if (resultStr.isEmpty()) {
            return new String[0];
        }
        resultStr = resultStr.substring(0, resultStr.length() - 1);
        return resultStr.split(delimiter);
    }
}
