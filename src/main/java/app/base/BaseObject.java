package app.base;

/**
 * Root of the app.base helper types; declares no members of its own.
 */
public abstract class BaseObject {
}
