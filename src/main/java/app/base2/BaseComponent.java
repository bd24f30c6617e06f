package app.base2;

import app.base.BaseObject;

/**
 * Declares no members; everything comes from BaseObject, and it can't be instantiated directly.
 */
public abstract class BaseComponent extends BaseObject {
}
