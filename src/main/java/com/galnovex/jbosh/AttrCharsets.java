/*
 * Wraps a charsets attribute and answers whether a charset name is listed, splitting the raw
 * string once at construction and scanning the cached parts on each lookup.
 */
package com.galnovex.jbosh;

/**
 * Implementation of a charsets attribute.
 */
final class AttrCharsets extends AbstractAttr<String> {
    
    // Members /////////////////////////////////////////////////////////////////
    
    /**
     * Split charsets.
     */
    private final String[] charsets;
    
    // Constructor /////////////////////////////////////////////////////////////
    
    /**
     * Create a new charsets attribute containing the specified non-null value.
     *
     * @param val Non-null value for this attribute
     */
    private AttrCharsets(final String val) {
        // Only runs of plain spaces separate entries, so "UTF-8 ISO-8859-1" gives two names while
        // a tab or comma stays inside a token.
        super(val);
        // Split the string containing the contents of this attribute.  The
        // charsets are separated by spaces.
        this.charsets = val.split("\\ +");
    }
    
    /**
     * Construct a charsets attribute from the specified string.  If the
     * specified string is <code>null</code>, then null will be returned.
     *
     * @param str Attribute string
     * @return charsets value object, or <code>null</code>
     */
    static AttrCharsets createFromString(final String str) {
        // Null input yields null instead of an attribute.
        return str == null ? null : new AttrCharsets(str);
    }
    
    /**
     * Return true if the specified charset is accepted by this attribute.
     *
     * @param name charset name
     * @return <code>true</code> if the charset is accepted, <code>false</code>
     * otherwise
     */
    boolean isAccepted(final String name) {
        boolean found = false;
        for (String charset : this.charsets) {
            // Comparison ignores case, so "utf-8" matches a listed "UTF-8".
            if (charset.equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
