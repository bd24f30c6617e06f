/*
 * Empty base that gives subclasses the Cloneable marker needed by Object.clone().
 */
package app.throttle;

public abstract class CloneableBase implements Cloneable {
}
