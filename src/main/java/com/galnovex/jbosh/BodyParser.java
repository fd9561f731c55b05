package com.galnovex.jbosh;

/**
 * <p>Definition of an HTTPBind &lt;body/&gt; element parser.  The body parser
 * object is designed to transform raw HTTPBind body strings from their XML
 * representation to a set of Java data objects encapsulating their contents.
 * Parse errors are handled explicitly (via checked exceptions).</p>
 *
 * <p>The responsibilities of the body parser is to ensure that the body
 * string passed to it contains valid XML.  This XML is then transformed
 * into the form of a Map that maps attribute names (including namespace
 * URI and localname) to attribute values (as strings).
 * </p>
 * <p>The basic XML rules that govern this process are:</p>
 * <ul>
 *   <li>The body must be well-formed, bearing in mind that attribute
 *   namespaces MUST be processed.</li>
 *   <li>The caller does not care about the body's element structure, since
 *   it contains only an extended wrapper.</li>
 * </ul>
 */
interface BodyParser {

    // Interface methods ///////////////////////////////////////////////////////

    /**
     * Parse a BOSH &lt;body/&gt; wrapper element and return a set of data
     * derived from it.
     *
     * @param xmlString XML string containing the raw &lt;body/&gt; string
     * @return result of the parse process
     * @throws BOSHException on parse error
     */
    BodyParserResults parse(String xmlString) throws BOSHException;

} /* BodyParser */
