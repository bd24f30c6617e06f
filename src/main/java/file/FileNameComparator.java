/*
 * Wraps a File so a list of wrappers can be sorted by file name. compareTo casts the other object
 * to this wrapper and hands both names to compareNames, which compares them case-insensitively,
 * character by character, with a shorter prefix sorting first.
 */
package file;

import java.io.File;

import com.calnonia.util.ListUtil;

public class FileNameComparator implements Comparable {
    public File file;
    public boolean descending = false;

    public FileNameComparator(File file, boolean descending) {
        this.file = file;
        this.descending = descending;
    }

    /**
     * The left name is checked first, so when ListUtil.isEmpty accepts both names the result is
     * -1. Otherwise both names are trimmed and lowercased, then compared by char code. For
     * example, "ab" against "b" returns 'a' - 'b' = -1, and "ab" against "abc" matches on two
     * chars and then returns -1 from the length check.
     */
    private int compareNames(String leftName, String rightName) {
        if (ListUtil.isEmpty(leftName)) {
            return -1;
        } else if (ListUtil.isEmpty(rightName)) {
            return 1;
        } else {
            String leftValue = leftName.trim().toLowerCase();
            String rightValue = rightName.trim().toLowerCase();
            if (leftValue.equals(rightValue)) {
                return 0;
            }
            char[] leftValueCharArray = leftValue.toCharArray();
            char[] rightValueCharArray = rightValue.toCharArray();
            int leftValueLength = leftValueCharArray.length;
            int rightValueLength = rightValueCharArray.length;
            int minLength = Math.min(leftValueLength, rightValueLength);
            for (int i = 0; i < minLength; i++) {
                char leftValueChar = leftValueCharArray[i];
                char rightValueChar = rightValueCharArray[i];
                if (leftValueChar != rightValueChar) {
                    return leftValueChar - rightValueChar;
                }
            }
            if (leftValueLength < rightValueLength) {
                return -1;
            } else if (leftValueLength > rightValueLength) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns 0, treated as equal, when this file is null or ListUtil.isEmpty accepts either name.
     * anotherFile and its file must be non-null.
     */
    public int compareFiles(FileNameComparator anotherFile) {
        if (file != null && !ListUtil.isEmpty(file.getName()) && !ListUtil.isEmpty(anotherFile.file.getName())) {
            return compareNames(file.getName(), anotherFile.file.getName());
        } else
            return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a FileNameComparator.
        return compareFiles((FileNameComparator) o);
    }
}
