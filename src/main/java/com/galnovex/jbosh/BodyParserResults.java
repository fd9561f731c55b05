/*
 * Collects attribute name and value pairs found by a body parser into a HashMap that getAttributes
 * hands out directly, so later writes through the returned map change these results.
 */
package com.galnovex.jbosh;

import java.util.HashMap;
import java.util.Map;

/**
 * Container object used to return data from the {@link BodyParser}.
 */
final class BodyParserResults {

    // Members /////////////////////////////////////////////////////////////////

    /**
     * Attributes found in the body element.
     */
    private final Map<BodyQName, String> attrs =
        new HashMap<BodyQName, String>();

    // Public methods //////////////////////////////////////////////////////////

    /**
     * Associates the value with the specified body attribute in the results.
     *
     * @param name Expanded name of the attribute
     * @param value Value of the attribute
     */
    void addBodyAttributeValue(final BodyQName name, final String value) {
        // A repeated name replaces the earlier value, so only the last value added for an
        // attribute is kept.
        this.attrs.put(name, value);
    }

    /**
     * Returns a map of defined attributes in the results.
     *
     * @return attributes in the results
     */
    Map<BodyQName, String> getAttributes() {
        return this.attrs;
    }
}
