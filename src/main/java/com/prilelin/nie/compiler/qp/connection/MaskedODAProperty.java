package com.prilelin.nie.compiler.qp.connection;

/**
 * An extension of ODAProperty.
 * This class allows the setting of a property name, value and masked value.
 */
public class MaskedODAProperty extends ODAProperty {
  /**
   * Both values are kept. getValue returns the real one, while ODAProperty.xmlSerialize writes
   * only the masked one, so the real value never reaches the XML.
   */
  private final String value;
  private final String maskedValue;

  /**
   * @param name
   * name of this property.
   * @param value
   *  value of this property.
   * @param maskedValue
   * masked value of this property.
   */
  public MaskedODAProperty(String name, String value, String maskedValue) {
    super(name);
    this.value = value;
    this.maskedValue = maskedValue;
  }

  /**
   * @return value of this property.
   */
  @Override
  public String getValue() {
    return value;
  }

  /**
   * @return masked value of this property.
   */
  @Override
  public String getMaskedValue() {
    return maskedValue;
  }

}
