/*
 * Wraps an accept attribute string and answers whether a given encoding appears in it. The string
 * is split once at construction and kept beside the raw value, so lookups scan the cached tokens
 * while equality and ordering still use the unsplit string.
 */
package com.galnovex.jbosh;

/**
 * Implementation of a CMSessionParams accept attribute, which contains a
 * list of HTTP response encodings supported by the client.
 */
final class AttrAccept extends AbstractAttr<String> {
    
    // Members /////////////////////////////////////////////////////////////////
    
    /**
     * Contents of this attribute, split into an array of encodings.
     */
    private final String[] encodings;
    
    // Constructor /////////////////////////////////////////////////////////////
    
    /**
     * Create a new accept attribute containing the specified non-null value.
     *
     * @param val Non-null value for this attribute
     */
    private AttrAccept(final String val) {
        // After super stores the raw text, the split treats runs of commas or whitespace as one
        // separator, so "gzip, deflate" gives ["gzip", "deflate"]; a leading separator leaves an
        // empty first token.
        super(val);
        // Split the string containing the contents of this attribute.  The
        // encodings are separated by commas and/or whitespace.
        this.encodings = val.split("[\\s,]+");
    }
    
    /**
     * Construct an accept attribute from the specified string.  If the
     * specified string is <code>null</code>, then null will be returned.
     *
     * @param str Attribute string
     * @return accept value object, or <code>null</code>
     */
    static AttrAccept createFromString(final String str) throws BOSHException {
        // A null string gives a null attribute rather than an exception, so callers must
        // null-check the result.
        return str == null ? null : new AttrAccept(str);
    }
    
    /**
     * Return true if the specified encoding is accepted by this attribute.
     *
     * @param name encoding name
     * @return <code>true</code> if the encoding is accepted, <code>false</code>
     * otherwise
     */
    boolean isAccepted(final String name) {
        boolean found = false;
        for (String encoding : this.encodings) {
            // Matching ignores case, so "GZIP" is accepted when the attribute lists "gzip"; the
            // loop stops at the first hit.
            if (encoding.equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
