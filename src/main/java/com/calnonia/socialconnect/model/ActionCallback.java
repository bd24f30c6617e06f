/*
 * Result callback with a no-argument onSuccess and onFailure, carrying no data.
 */
package com.calnonia.socialconnect.model;

public interface ActionCallback{
    void onSuccess();
    void onFailure();
}
