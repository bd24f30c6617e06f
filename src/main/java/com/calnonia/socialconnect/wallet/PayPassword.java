/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.calnonia.socialconnect.wallet;

import java.io.Serializable;

public class PayPassword implements Serializable {
    private static final long serialVersionUID = -5581942618075523718L;
}
