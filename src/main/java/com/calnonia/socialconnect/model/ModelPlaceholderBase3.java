/*
 * Abstract class with no members, so its subclasses inherit nothing from it.
 */
package com.calnonia.socialconnect.model;

public abstract class ModelPlaceholderBase3 {
}
