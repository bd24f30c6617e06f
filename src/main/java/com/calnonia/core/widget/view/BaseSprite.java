/*
 * Empty abstract base type with no members of its own; subclasses supply everything.
 */
package com.calnonia.core.widget.view;

public abstract class BaseSprite {
}
