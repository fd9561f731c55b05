/*
 * Base for attribute value types that wrap one Comparable value and route equality, hashing,
 * printing and ordering through it. Subclasses pass the value to the protected constructor and
 * read it back with getValue. They add their own parsing but inherit equals and hashCode, so two
 * attributes with equal values are equal even when their subclasses differ.
 */
package com.galnovex.jbosh;

/**
 * Abstract superclass for attributes.
 * Subclasses should be final immutable value types, and
 * implement methods for parsing/normalization as appropriate,
 * but should use this class's default implementations of
 * equals, equalTo, and hashCode.
 */
abstract class AbstractAttr<T extends Comparable> implements Comparable {
    
    /**
     * Value.
     */
    private final T value;
    
    /**
     * Create a new attribute with the specified non-null value.
     * Subclasses should define a static method for creating instances of
     * themselves from a Java object. This method should document what
     * types are allowed, and throw {@link ClassCastException} or
     * {@link IllegalArgumentException} for unhandled types.
     *
     * @param aValue attribute value
     */
    protected AbstractAttr(final T aValue) {
        // The value is not checked here; a null would make equals, hashCode and toString throw, so
        // callers must pass a non-null value.
        this.value = aValue;
    }
    
    // Accessors ///////////////////////////////////////////////////////////////
    
    /**
     * Get the value of this attribute.
     *
     * @return value of this attribute.
     */
    public final T getValue() {
        return this.value;
    }
    
    // Superclass overrides ////////////////////////////////////////////////////
    
    /**
     * Two attributes are equal if their values are equal.
     *
     * @param otherObj Other object; may be <code>null</code>
     * @return <code>true</code> if the specified object is equal to this
     * one, <code>false</code> otherwise
     */
    public boolean equals(final Object otherObj) {
        boolean result = false;
        // Only the other object being some AbstractAttr is checked, so an AttrAccept and an
        // AttrCharsets holding the same string compare equal.
        if (otherObj != null && otherObj instanceof AbstractAttr) {
            AbstractAttr other = (AbstractAttr)otherObj;
            result = this.value.equals(other.value);
        }
        return result;
    }
    
    /**
     * Provide a hash code for this attribute based on it's value.
     *
     * @return hash code of this object
     */
    public int hashCode() {
        return this.value.hashCode();
    }
    
    /**
     * The string representation of this attribute is the string
     * representation of it's value.
     *
     * @return string form of this attribute.
     */
    public String toString() {
        return this.value.toString();
    }
    
    // Comparable interface ////////////////////////////////////////////////////
    
    /**
     * Compare this object to another for order.
     *
     * @param otherObj another object
     * @return negative if this object is less than the specified object,
     * positive if it is greater, or 0 of they are equal.
     */
    public int compareTo(final Object otherObj) {
        // A null argument always ranks this attribute higher by returning 1; any other argument is
        // passed straight to the value's own compareTo.
        return otherObj == null ? 1 : this.value.compareTo(otherObj);
    }
}
