/*
 * Holds one shared Flags object reached through getInstance; its enabled flag starts false and is
 * read-only to callers, and the private constructor stops other classes making more.
 */
package core.flags;

public abstract class FlagHolder {
    private static Flags instance = new Flags();
    public static Flags getInstance() {
        return instance;
    }
    public static class Flags {
        private boolean enabled = false;

        private Flags() {
            super();
        }

        public boolean isEnabled() {
            return enabled;
        }

    }

}
