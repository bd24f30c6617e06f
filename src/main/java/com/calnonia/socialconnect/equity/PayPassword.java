/*
 * An empty serializable type that holds only a fixed serialVersionUID.
 */
package com.calnonia.socialconnect.equity;

import java.io.Serializable;

public class PayPassword implements Serializable {
    private static final long serialVersionUID = -5581942618075523718L;
}
