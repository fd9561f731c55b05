/*
 * Identifies a body attribute by namespace URI and local name. Instances come only from
 * createBOSH, which always sets the BOSH namespace.
 */
package com.galnovex.jbosh;

/**
 * Qualified name of an attribute of the &lt;body/&gt; wrapper: a namespace
 * URI and a local name.  Two names are
 * equal when their namespace URI and local name are.
 */
public final class BodyQName {

    /**
     * BOSH namespace URI.
     */
    static final String BOSH_NS_URI = "http://jabber.org/protocol/httpbind";

    private final String uri;

    private final String local;

    private BodyQName(final String uri, final String local) {
        this.uri = uri;
        this.local = local;
    }

    /**
     * Creates a name in the BOSH namespace.
     *
     * @param local local name
     * @return the name
     */
    static BodyQName createBOSH(final String local) {
        return new BodyQName(BOSH_NS_URI, local);
    }

    @Override
    public boolean equals(final Object obj) {
        // The instanceof check also rejects null.
        if (!(obj instanceof BodyQName)) {
            return false;
        }
        BodyQName other = (BodyQName) obj;
        return uri.equals(other.uri) && local.equals(other.local);
    }

    @Override
    public int hashCode() {
        // Combines both parts just as equals does, so names that are equal always hash alike and
        // work as map keys.
        return uri.hashCode() * 31 + local.hashCode();
    }

}
