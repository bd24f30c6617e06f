package app.base;

/**
 * Root of the app.base2 helper types; declares no members of its own.
 */
public abstract class BaseObject {
}
