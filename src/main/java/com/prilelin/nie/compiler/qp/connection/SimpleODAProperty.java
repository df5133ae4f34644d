package com.prilelin.nie.compiler.qp.connection;

/**
 * An ODAProperty whose value is not secret, so its masked value is the value itself.
 */
public class SimpleODAProperty extends ODAProperty {
  private final String value;

  /**
   * @param name
   * name of this property.
   * @param value
   *  value of this property.
   */
  public SimpleODAProperty(String name, String value) {
    super(name);
    this.value = value;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public String getMaskedValue() {
    return value;
  }

}
