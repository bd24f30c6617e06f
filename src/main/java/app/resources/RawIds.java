/*
 * Holds the int ids of raw resources as static constants on an abstract class, so callers read
 * them without creating an instance.
 */
package app.resources;

/**
 * Raw resource ids.
 */
public abstract class RawIds {

    /**
     * Each value is a distinct compile-time constant, so these ids can serve as case labels in a
     * switch.
     */
    public static final int beep = 2131755008;
    public static final int bird = 2131755009;
    public static final int cat = 2131755010;
    public static final int cow = 2131755012;
    public static final int dog = 2131755013;
    public static final int frog = 2131755014;
    public static final int message = 2131755015;
    public static final int music = 2131755016;
    public static final int scs_gang1 = 2131755017;
    public static final int scs_gang2 = 2131755018;
    public static final int scs_gua1 = 2131755019;
    public static final int scs_gua2 = 2131755020;
    public static final int scs_message = 2131755021;
    public static final int scs_tai1 = 2131755022;
    public static final int scs_tai2 = 2131755023;
    public static final int sheep = 2131755024;
    /**
     * Keep any added id unique, or a switch using both constants would not compile.
     */
    public static final int slience = 2131755025;
}
