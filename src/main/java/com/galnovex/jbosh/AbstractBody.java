/*
 * Base for BOSH body wrappers whose subclasses supply the attribute map and the XML text. The
 * final helpers read attributes only through getAttributes, so every name lookup and listing
 * reflects whatever map a subclass returns at that moment.
 */
package com.galnovex.jbosh;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * <p>Abstract definition of an HTTPBind &lt;body/&gt; wrapper.  The body
 * wrapper object is designed to allow consumers to work with minimal
 * knowledge of the underlying XML and without the use of XML parsing tools.
 * </p>
 */
public abstract class AbstractBody {

    // Constructor /////////////////////////////////////////////////////////////

    /**
     * Create an empty body wrapper.
     */
    AbstractBody() {    
    }

    // Public methods //////////////////////////////////////////////////////////

    /**
     * Get the attributes of this &lt;body/&gt; wrapper.
     *
     * @return map of all attributes in this body wrapper
     */
    public abstract Map<BodyQName, String> getAttributes();

    /**
     * Get a {@link Set} of attribute {@link BodyQName}s.
     *
     * @return set of set of attribute names for this body (unmodifiable)
     */
    public final Set<BodyQName> getAttributeNames() {
        Map<BodyQName, String> attrs = getAttributes();
        // The wrapper is a read-only view, so callers cannot remove attributes through the
        // returned set.
        return Collections.unmodifiableSet(attrs.keySet());
    }

    /**
     * Returns the value of an attribute.  If the specified
     * name is not an attribute then this method returns <code>null</code>.
     *
     * @param attr attribute name.
     * @return the value of the attribute if defined, null otherwise
     */
    public final String getAttribute(final BodyQName attr) {
        Map<BodyQName, String> attrs = getAttributes();
        // A name missing from the map yields null, which looks the same as an attribute mapped to
        // null.
        return attrs.get(attr);
    }

    /**
     * Returns a string containing the XML representation of this body
     * wrapper.
     *
     * @return string form of a body wrapper.
     */
    public abstract String toXML();

    static BodyQName getBodyQName() {
        // Returns the name of the body element itself, built by BodyQName.createBOSH from the
        // local name "body".
        return BodyQName.createBOSH("body");
    }
} /* AbstractBody */
