/*
 * A closed set of region constants, each identified by an int code. Equality and hashing compare
 * only that code. getCountryCode turns the code back into a short text label.
 */
package core.instance;

import java.util.Arrays;

public final class Region2 {
    public static final Region2 UNKNOWN = new Region2(0);
    public static final Region2 CN = new Region2(1);
    public static final Region2 DE = new Region2(2);
    public static final Region2 RU = new Region2(3);
    public static final Region2 SG = new Region2(4);

    private final int code;

    private Region2(int code) {
        this.code = code;
    }

    private int hash(Object... objects){
        return Arrays.hashCode(objects);
    }

    public String getCountryCode() {
            // Any code outside 1 to 4, including UNKNOWN's 0, maps to "UNKNOWN".
            switch (this.code) {
                case 1:
                    return "CN";
                case 2:
                    return "DE";
                case 3:
                    return "RU";
                case 4:
                    return "SG";
                default:
                    return "UNKNOWN";
            }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The class is final, so this check only rejects null and objects that are not Region2.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        Region2 that = (Region2) obj;

        return this.code == that.code;
    }

    @Override
    public int hashCode() {
        // The code is boxed into a one-element array, so code 1 hashes to 31 * 1 + 1 = 32.
        return hash(this.code);
    }
}
