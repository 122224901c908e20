package de.bradera.hq.property;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.property.changes.StringChange;

/**
 * This class represents a multicastable String value.
 */
public class StringValue extends Value 
{
  /** @uml.property name="mValue" */
  private String mValue = "";

  /**
   * Constructor.
   */
  public StringValue(final PropertySet parent, final Identity ident)
  {
    super(parent, ident);
    new StringChange(this, mValue);
  }

  /**
   * Accesses the contained String value.
   * @return the contained String value.
   * @uml.property name="mValue"
   */
  public String get()
  {
    return mValue;
  }

  /**
   * Sets the contained String value.
   * @param value the new value for this property.
   * @uml.property name="mValue"
   */
  public void set(final String value)
  {
    // Unlike the other values, an equal string is still recorded as a change.
    new StringChange(this, value);
    mValue = value;
  }

  /**
   * {@inheritDoc}.
   * @return 
   *   <code><var>ident</var>: <var>value</var></code>
   */
  public String toString()
  {
    return getIdentity().toString() + ": " + mValue;
  }
}
