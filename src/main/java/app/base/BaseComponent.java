/*
 * Abstract subclass of BaseObject that adds no members of its own.
 */
package app.base;

public abstract class BaseComponent extends BaseObject {
}
