/*
 * Abstract Divider.Builder base created with a null context and no members.
 */
package ui.divider;

public abstract class ProvidedDividerStyle extends Divider.Builder{

    protected ProvidedDividerStyle( ) {
        super(null);
    }


}
