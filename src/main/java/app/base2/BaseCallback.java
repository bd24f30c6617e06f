package app.base2;

import app.base.BaseObject;

/**
 * Empty abstract subtype of BaseObject; subclasses inherit only BaseObject's behaviour.
 */
public abstract class BaseCallback extends BaseObject {
}
