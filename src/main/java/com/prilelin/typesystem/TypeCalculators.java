package com.prilelin.typesystem;

import com.prilelin.typesystem.Domain.ICalcHelper;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Contains all the logic for type calculations.<br>
 * 
 * Since for faceted domains the type has to be variable, a TypeCalculator class
 * must be defined for each function (or in more detail: for several signatures of
 * each function). The type of the result of the function execution can be
 * delegated to the TypeCalculator. For each domain, the TypeCalculator class can
 * request to construct concrete types, but only types of that domain.<br>
 * 
 * Domains can define their own type calculator helpers, it is necessary to enclose the
 * helpers with the type calculators that will use/or return them.
 */
public final class TypeCalculators {

  static int max (int int1, int int2) {
    return int1 > int2 ? int1 : int2;
  }

  /*-------------------------------------------------------------------------*
   * Helpers                                                                 *
   *-------------------------------------------------------------------------*/

  /**
   * Base helper for the type calculations of a domain: truncation of decimal
   * precision and scale, truncation of string lengths and facets of literals.<br>
   */
  public static abstract class CalcHelper implements Domain.ICalcHelper {
    /**
     * <b>Mandatory implementation point:</b> (for "native" domains) this method should return
     * true if the given type can hold strings.<br>
     * 
     * @param type -
     *            the type to test
     * @return true if the type can hold strings.
     */
    public abstract boolean isStringType (DataType type);

    /**
     * <b>Mandatory implementation point:</b> (for "native" domains) this method should return
     * true if the given type can hold decimals.<br>
     * 
     * @param type -
     *            the type to test
     * @return true if the type can hold decimals.
     */
    public abstract boolean isDecimalType (DataType type);

    /**
     * Tells if the literal is a NULL value, so it is acceptable for any assignment.
     * @param literal literal to check
     * @return true if it is a NULL value
     */
    public abstract boolean isNullLiteral (Literal literal);

    /**
     * Truncate a decimal precision and scale to the maximum precision and scale the
     * database allows for that given decimal type.
     * 
     * @param precision -
     *            the original precision of the decimal or the desired precision.
     * @param scale -
     *            the original scale of the decimal or the desired scale (this relationship is
     *            maintained except if the precision truncation affected the scale, in which case
     *            both parameters are truncated proportionaly).
     * @param type -
     *            the type of decimal this is handling
     * @return new facets to represent the given decimal.
     */
    @Override
    public Facets truncatePrecisionAndScale (int precision, int scale, DataType type) {
      int p1 = precision;
      int maxDecimalPrecision = getMaxPrecision (type);
      if (precision > maxDecimalPrecision) {
        precision = maxDecimalPrecision;
        // shrink the scale proportionally to the precision
        double newScale = (double) precision / p1 * scale;
        scale = (int) newScale;
      }
      else if (precision < 1) {
        // A precision below 1 becomes precision 1 and the requested scale is dropped to 0.
        precision = 1;
        scale = 0;
      }
      return getDecimalFacets (precision, scale);
    }

    /**
     * Truncate a decimal precision and scale to the maximum precision and scale the
     * database allows for that given decimal type.
     * 
     * @param precision -
     *            the original precision of the decimal or the desired precision.
     * @param scale1 -
     *            scale from the first operand.
     * @param scale2 -
     *            scale from the second operand.
     * @param type -
     *            the type of decimal this is handling
     * @return new facets to represent the given decimal.
     */
    public Facets truncatePrecisionAndScale (int precision, int scale1, int scale2, DataType type) {
      int p1 = precision;
      int maxDecimalPrecision = getMaxPrecision (type);
      // The unclamped result scale is the sum of the operand scales, as for a product.
      int originalSum = scale1 + scale2;
      int originalmax = Math.max (scale1, scale2);
      int scale;
      if (precision > maxDecimalPrecision) {
        precision = maxDecimalPrecision;
        // shrink the scale proportionally to the precision
        double newScale = (double) precision / p1 * originalSum;
        scale = (int) newScale;
      }
      else if (precision < 1) {
        // The scale set here is still raised afterwards to the larger operand scale, so it can end
        // above 0.
        precision = 1;
        scale = 0;
      }
      else {
        scale = originalSum;
      }
      // never go below the larger of the operand scales
      scale = Math.max (scale, originalmax);
      return getDecimalFacets (precision, scale);
    }

    /**
     * Truncate a string length to the maximum length the database allows for
     * that given type.
     * 
     * @param length -
     *            the original length of the string or the desired length.
     * @param type -
     *            the type of string this is handling
     * @return new facets to represent the given string.
     */
    @Override
    public Facets truncateLength (int length, DataType type) {

      // check that the string is within limits
      int maxLength = getMaxStringLength (type);
      // Lengths end up between 1 and the type's maximum; zero or a negative length becomes 1.
      if (length > maxLength) {
        length = maxLength;
      }
      else if (length < 1) {
        // to avoid empty strings
        length = 1;
      }

      return getStringFacets (length);
    }

    /**
     * Derives facets from a literal's actual value, so a literal takes only the precision, scale
     * or length it needs.
     */
    @Override
    public IFacets calculateLiteralFacets (Literal literal) {

      DataType origType = literal.getDataType ();

      // check the null value case
      if (isNullLiteral (literal)) {
        // A NULL literal keeps its declared facets when they are complete; otherwise it gets the
        // smallest decimal (1,0) or string (1) facets.
        if (origType.getFacets ().hasAllRequiredFacets ()) {
          return origType.getFacets ();
        }
        else if (isDecimalType (origType)) {
          return getDecimalFacets (1, 0);
        }
        else if (isStringType (origType)) {
          return getStringFacets (1);
        }
        else {
          // A NULL literal of a faceted type that is neither decimal nor string, and lacks
          // required facets, cannot be sized.
          throw new IllegalStateException ("Unknown faceted type.");
        }
      }

      if (isDecimalType (origType)) {
        correctDecimalPrecisionAndScale:
        {
          // correct the precision and scale of the literal
          BigDecimal d = (BigDecimal) literal.getValue ();
          int scale = d.scale ();
          BigInteger unScaledAbs = d.unscaledValue ().abs ();
          // Digits are counted on the absolute unscaled value so a minus sign is not counted:
          // -12.345 has unscaled 12345, giving precision 5 and scale 3.
          int precision = unScaledAbs.toString ().length ();
          // Leaves room for one integer digit: 0.05 has one unscaled digit and scale 2, so
          // precision becomes 3.
          if (precision < scale + 1) {
            precision = scale + 1;
          }

          return truncatePrecisionAndScale (precision, scale, origType);
        }
      } // if (isDecimalType (origType))
      else {
        if (isStringType (origType)) {
          // String literal values must be String; an empty string gives length 0, which
          // truncateLength raises to 1.
          String s = (String) literal.getValue ();
          return truncateLength (s.length (), origType);
        }
        else {
          // Types that are neither decimal nor string keep their declared facets unchanged.
          return origType.getFacets ();
        }
      }
    }

  } // abstract class CalcHelper

  /**
   * Calculator for return type of a function. Base class for different calculator
   * implementations.<br>
   * 
   * A type calculator is associated with every implementation of a Function. When a
   * function is called, the type calculator is invoked to determine the output type
   * of the function given the input parameters (the operands).<br>
   */
  public static abstract class BaseTypeCalculator implements Function.ITypeCalculator {

    /**
     * Throws if the list has fewer operands than the index, or if the operand is not an
     * IExprEntity.
     */
    protected static DataType getOperandType (int index, List operands) {
      IExprEntity operand = (IExprEntity) operands.get (index);
      return operand.getDataType ();
    }

    /**
     * The operand must be a Literal holding an Integer; any other operand or value fails the cast.
     */
    protected static int getOperandIntValue (int index, List operands) {
      Literal operand = (Literal) operands.get (index);
      Integer integer = (Integer) operand.getValue ();
      return integer.intValue ();
    }

    /**
     * A literal holding Domain.NULL_VALUE (compared by reference) counts as not a literal, so
     * callers fall back to the unchanged type.
     */
    protected static boolean operandIsLiteral (int index, List operands) {
      if (operands.get (index) instanceof Literal) {
        Literal lit = (Literal) operands.get (index);
        if (lit.getValue () != Domain.NULL_VALUE) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Type calculator used by functions that have the same return type than their first operand.<br>
   */
  public static class SimpleTypeCalculator extends BaseTypeCalculator {

    /**
     * The first operand's type is returned as is, facets included, without clamping.
     */
    @Override
    public DataType calculateReturnType (List operands) {
      return getOperandType (0, operands);
    }
  }

  /**
   * Type calculator specific for the ADD and SUB operations of a decimal domain.<br>
   * Return type is of the same decimal type than the first operand.<br>
   */
  public static class AddSubDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      DataType operand1DT = getOperandType (0, operands);
      DataType operand2DT = getOperandType (1, operands);

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = operand1DT.getDomain ().getCalcHelper ();
      int p1 = calcHelper.getPrecision (operand1DT);
      int s1 = calcHelper.getScale (operand1DT);
      int p2 = calcHelper.getPrecision (operand2DT);
      int s2 = calcHelper.getScale (operand2DT);

      // Result scale is the larger scale, and precision adds the larger integer part plus one
      // carry digit: (5,2) + (7,3) gives 3 + 4 + 1 = precision 8, scale 3.
      Facets resultFacets =
          calcHelper.truncatePrecisionAndScale (max (s1, s2) + max (p1 - s1, p2 - s2) + 1, max (
              s1, s2), operand1DT);
      Domain domain = operand1DT.getDomain ();
      return domain.getDataType (operand1DT.getName (), resultFacets);
    }
  }

  /**
   * Type calculator specific for the MUL operation of a decimal domain.<br>
   * Return type is of the same decimal type than the first operand.<br>
   */
  public static class MultDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      DataType operand1DT = getOperandType (0, operands);
      DataType operand2DT = getOperandType (1, operands);

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = operand1DT.getDomain ().getCalcHelper ();
      int p1 = calcHelper.getPrecision (operand1DT);
      int s1 = calcHelper.getScale (operand1DT);
      int p2 = calcHelper.getPrecision (operand2DT);
      int s2 = calcHelper.getScale (operand2DT);
      // The domain's helper must extend CalcHelper for the four-argument overload, or this cast
      // throws. (5,2) * (4,1) gives precision 10 and scale 2 + 1 = 3.
      Facets resultFacets =
          ((CalcHelper) calcHelper).truncatePrecisionAndScale (p1 + p2 + 1, s1, s2, operand1DT);

      Domain domain = operand1DT.getDomain ();
      return domain.getDataType (operand1DT.getName (), resultFacets);
    }
  }

  /**
   * Type calculator specific for the DIV operation of a decimal domain.<br>
   * Return type is of the same decimal type than the first operand.<br>
   */
  public static class DivDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      DataType operand1DT = getOperandType (0, operands);
      DataType operand2DT = getOperandType (1, operands);

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = operand1DT.getDomain ().getCalcHelper ();

      calcHelper.getMaxPrecision (operand1DT);

      int p1 = calcHelper.getPrecision (operand1DT);
      int s1 = calcHelper.getScale (operand1DT);
      int p2 = calcHelper.getPrecision (operand2DT);
      int s2 = calcHelper.getScale (operand2DT);

      Facets resultFacets = getDivFacets (p1, s1, p2, s2, operand1DT, calcHelper);

      Domain domain = operand1DT.getDomain ();
      return domain.getDataType (operand1DT.getName (), resultFacets);
    }

    /**
     * Dividend (10,2) by divisor (5,1): scale is max(6, 2 + 5 + 1) = 8, and precision is (10 - 2 +
     * 1) + 8 = 17, before clamping to the type's limits.
     */
    static Facets getDivFacets (int p1, int s1, int p2, int s2, DataType returnType,
        ICalcHelper calcHelper) {
      // scale of division: at least 6 digits
      int s = max (6, s1 + p2 + 1);
      int p = (p1 - s1 + s2) + s;
      return calcHelper.truncatePrecisionAndScale (p, s, returnType);
    }

  }

  /**
   * Type calculator specific for the UNION operation of a decimal domain.<br>
   * Return type is the decimal type capable of holding all members of the unions.<br>
   */
  public static class UnionDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      // Operand 0 is not read; operand 1 is the starting type and merging starts at operand 2.
      DataType resultDecType = getOperandType (1, operands);

      // get the decimal types and facets and then construct the new return type
      Domain domain = resultDecType.getDomain ();
      ICalcHelper calcHelper = domain.getCalcHelper ();

      calcHelper.getMaxPrecision (resultDecType);

      // We iterate all operands looking for the biggest facets
      for (int i = 2; i < operands.size (); i++) {
        DataType currentDecType = getOperandType (i, operands);
        // only mixable with identical decimal types.
        if (currentDecType.equals (resultDecType)) {
          int p1 = calcHelper.getPrecision (resultDecType);
          int s1 = calcHelper.getScale (resultDecType);
          int p2 = calcHelper.getPrecision (currentDecType);
          int s2 = calcHelper.getScale (currentDecType);
          // Unlike addition there is no carry digit: (5,2) with (6,1) gives scale 2 and integer
          // digits max(3, 5) = 5, so (7,2).
          Facets resultFacets =
              calcHelper.truncatePrecisionAndScale (max (s1, s2) + max (p1 - s1, p2 - s2), max (s1,
                  s2), resultDecType);
          resultDecType = domain.getDataType (resultDecType.getName (), resultFacets);
        }
      }
      return resultDecType;
    }
  }

  /**
   * Type calculator specific for the AVG operation of a decimal domain.<br>
   * Return type is the same decimal type than the first (and only) operand.<br>
   */
  public static abstract class BaseAvgDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      IExprEntity firstOperand = (IExprEntity) operands.get (0);
      DataType firstDT = firstOperand.getDataType ();

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();

      // simulate a division of a maximum precision value by a 10 digit integer
      int maxDecimalPrecision = calcHelper.getMaxPrecision (firstDT);
      int p1 = maxDecimalPrecision;
      int s1 = calcHelper.getScale (firstDT);
      int p2 = 10;
      int s2 = 0;
      Facets resultFacets = DivDecTypeCalculator.getDivFacets (p1, s1, p2, s2, firstDT, calcHelper);

      return getDataType (firstDT, resultFacets);
    }

    protected abstract DataType getDataType (DataType dt, Facets facets);
  }

  /**
   * Non nimble implementation for the AVG operation DecTypeCalculator.
   * This returns the same database type as the input argument.
   */
  public static class AvgDecTypeCalculator extends BaseAvgDecTypeCalculator {
    @Override
    protected DataType getDataType(DataType dt, Facets facets) {
      return dt.getDomain().getDataType(dt.getName(), facets);
    }
  }

  /**
   * The nimble implementation of a AVG operation DecTypeCalculator.
   * This always returns the same nimble datatype that the atomic type of the input.
   */
  public static class NimbleAvgDecTypeCalculator extends BaseAvgDecTypeCalculator {
    @Override
    protected DataType getDataType(DataType dt, Facets facets) {
      Domain domain = dt.getDomain();
      // The result takes the atomic type's name instead of the operand's own type name.
      DataType atomicType = NimbleDomain.getAtomicType(dt);
      return domain.getDataType(atomicType.getName(), facets);
    }
  }

  /**
   * Type calculator specific for the OPEN operation of a decimal domain.<br>
   * Return type is the same decimal type with maximum length.<br>
   */
  public static class OpenDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      IExprEntity firstOperand = (IExprEntity) operands.get (0);
      DataType firstDT = firstOperand.getDataType ();

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();

      // The precision is already the maximum, so clamping does not shrink the scale and the
      // operand's scale is kept.
      int maxDecimalPrecision = calcHelper.getMaxPrecision (firstDT);

      Facets resultFacets = calcHelper.truncatePrecisionAndScale (
          maxDecimalPrecision, calcHelper.getScale (firstDT), firstDT);
      Domain domain = firstDT.getDomain ();
      return domain.getDataType (firstDT.getName (), resultFacets);
    }
  }

  /**
   * Type calculator specific for the SUM operation of the nimble domain.<br>
   * Return type is the atomic type with maximum length.<br>
   */
  public static class NimbleSumDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      IExprEntity firstOperand = (IExprEntity) operands.get (0);
      DataType firstDT = firstOperand.getDataType ();

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();

      int maxDecimalPrecision = calcHelper.getMaxPrecision (firstDT);

      Facets resultFacets = calcHelper.truncatePrecisionAndScale (
          maxDecimalPrecision, calcHelper.getScale (firstDT), firstDT);
      Domain domain = firstDT.getDomain ();
      // Same facets as the OPEN calculator, but the result uses the atomic type's name.
      DataType atomicType = NimbleDomain.getAtomicType (firstDT);

      return domain.getDataType (atomicType.getName (), resultFacets);
    }
  }

  /**
   * Type calculator specific for the ROUND operation of a decimal domain.<br>
   * Return type is the same decimal type than the first (and only) operand.<br>
   */
  public static class RoundDecTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      IExprEntity firstOperand = (IExprEntity) operands.get (0);
      DataType firstDT = firstOperand.getDataType ();

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();
      calcHelper.getMaxPrecision (firstDT);

      // make the scale the same but extend the precision to be able to hold one more digit
      int precision = calcHelper.getPrecision (firstDT) + 1;
      int scale = calcHelper.getScale (firstDT);

      Facets facets = calcHelper.truncatePrecisionAndScale (precision, scale, firstDT);
      Domain domain = firstDT.getDomain ();
      return domain.getDataType (firstDT.getName (), facets);
    }
  }

  /**
   * Type calculator specific for the CAST operation of a decimal domain.<br>
   * Return type is the TO type with the facets of the first argument.<br>
   */
  public static class CastDecTypeCalculator extends BaseTypeCalculator {
    DataType toDT;

    /**
     * Construct a Cast Type Calculator.<br>
     * 
     * @param toDT -
     *            the data type that will be returned from the calculator, this is the TO type for the
     *            CAST operation.
     */
    public CastDecTypeCalculator (DataType toDT) {
      this.toDT = toDT;
      // Rejected at construction so a null target fails here and not later, inside
      // calculateReturnType.
      if (toDT == null) {
        throw new IllegalStateException ("Invalid type for type calculator.");
      }
    }

    @Override
    public DataType calculateReturnType (List operands) {
      DataType firstDT = getOperandType (0, operands);

      // get the decimal types and facets and then construct the new return type
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();
      // Facets are clamped against the first operand's type limits, not the target's; the result
      // gets the target's name but comes from the first operand's domain.
      Facets facets =
          calcHelper.truncatePrecisionAndScale (calcHelper.getPrecision (firstDT), calcHelper
              .getScale (firstDT), firstDT);

      Domain domain = firstDT.getDomain ();
      return domain.getDataType (toDT.getName (), facets);
    }
  }

  /**
   * Type calculator that gets an input type and returns an specific output type.<br>
   * The facets of the operand are kept, regardless if the domain is faceted or not.
   */
  public static class IdentityCastTypeCalculator implements Function.ITypeCalculator {
    DataType toDT;

    public IdentityCastTypeCalculator (DataType toDT) {
      this.toDT = toDT;
      if (toDT == null) {
        throw new IllegalStateException ("Invalid type for type calculator.");
      }
    }

    @Override
    public DataType calculateReturnType (List operands) {
      IExprEntity firstOp = (IExprEntity) operands.get (0);
      DataType firstDT = firstOp.getDataType ();
      // Facets are passed on without clamping to the target type's limits.
      IFacets facets = firstDT.getFacets ();
      Domain domain = firstDT.getDomain ();
      return domain.getDataType (toDT.getName (), facets);
    }
  }

  /**
   * Type calculator that gets an unknown type and returns an specific output type.<br>
   * A function with an operator that has this type calculator will behave like a typed
   * constant.
   */
  public static class ConstantCastTypeCalculator implements Function.ITypeCalculator {
    DataType toDT;

    public ConstantCastTypeCalculator (DataType toDT) {
      this.toDT = toDT;
      if (toDT == null) {
        throw new IllegalStateException ("Invalid type for type calculator.");
      }
    }

    @Override
    public DataType calculateReturnType (List operands) {
      // Operands are never read, so any operand list, including an empty one, gives the same type.
      return toDT;
    }
  }

  /**
   * Type calculator specific for the CAST operation to a decimal type.<br>
   * Return type is the TO type with the precision and scale given as arguments.<br>
   */
  public static class CastToDecTypeCalculator extends BaseTypeCalculator {
    DataType toDT;

    /**
     * Construct a Cast Type Calculator.<br>
     * 
     * @param toDT -
     *            the decimal data type that will be returned from the calculator.
     */
    public CastToDecTypeCalculator (DataType toDT) {
      // Unlike the other cast calculators, a null target type is not rejected here.
      this.toDT = toDT;
    }

    @Override
    public DataType calculateReturnType (List operands) {
      // cast to decimal functions have 3 parameters, the first is the operand,
      // and the last two represent the new precision and scale of the decimal.
      DataType firstDT = getOperandType (0, operands);
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();

      // Operands 1 and 2 must be Integer literals; the limits and domain used come from the target
      // type, not the operand.
      int precision = getOperandIntValue (1, operands);
      int scale = getOperandIntValue (2, operands);

      Facets facets = calcHelper.truncatePrecisionAndScale (precision, scale, toDT);

      Domain domain = toDT.getDomain ();
      return domain.getDataType (toDT.getName (), facets);
    }
  }

  /**
   * Type calculator specific for the collation CAST operation of a string domain.<br>
   * Return type is the same string type than the first argument.<br>
   */
  public static class CollationCastTypeCalculator implements Function.ITypeCalculator {
    Collation collation;

    /**
     * Construct a Collation Cast Type Calculator.<br>
     * 
     * @param collation -
     *            the collation to cast to.
     */
    public CollationCastTypeCalculator (Collation collation) {
      this.collation = collation;
      if (collation == null) {
        throw new IllegalStateException ("Invalid collation for type calculator.");
      }
    }

    @Override
    public DataType calculateReturnType (List operands) {
      IExprEntity stringOperand = (IExprEntity) operands.get (0);
      DataType stringDT = stringOperand.getDataType ();

      // The result uses the operand's own type name and facets, obtained again through its domain.
      Domain domain = stringDT.getDomain ();
      return domain.getDataType (stringDT.getName (), stringDT.getFacets ());
    }
  }

  /**
   * Type calculator specific for the CAST operation to a string type.<br>
   * Return type is the TO type with the length given as argument.<br>
   */
  public static class CastToStrTypeCalculator extends BaseTypeCalculator {
    DataType toDT;

    /**
     * Construct a Cast Type Calculator.<br>
     * 
     * @param toDT -
     *            the string data type that will be returned from the calculator.
     */
    public CastToStrTypeCalculator (DataType toDT) {
      this.toDT = toDT;
    }

    @Override
    public DataType calculateReturnType (List operands) {
      DataType firstDT = getOperandType (0, operands);
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();
      int length = getOperandIntValue (1, operands);
      // A fixed-size target always gets its maximum length, whatever length was requested; a
      // variable-size target takes the requested length without clamping.
      if (!calcHelper.isVariableSize (toDT)) {
        length = calcHelper.getMaxStringLength (toDT);
      }
      Facets facets = calcHelper.getStringFacets (length);

      Domain domain = toDT.getDomain ();
      return domain.getDataType (toDT.getName (), facets);
    }
  }

  /**
   * Type calculator specific for the CONCATENATE operation to join two strings.<br>
   * Return type is the first string type with a length that is the sum of both.<br>
   */
  public static class ConcatStrTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {

      DataType firstDT = getOperandType (0, operands);
      DataType secondDT = getOperandType (1, operands);

      // get the string types and facets and then construct the new return type
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();
      int firstLength = calcHelper.getStringLength (firstDT);
      int secondLength = calcHelper.getStringLength (secondDT);

      // Lengths 30 and 50 give 80, clamped to the first type's maximum; the second type's maximum
      // is not consulted.
      Facets facets = calcHelper.truncateLength (firstLength + secondLength, firstDT);
      Domain domain = firstDT.getDomain ();
      return domain.getDataType (firstDT.getName (), facets);
    }
  }

  /**
   * Type calculator specific for the SUBSTRING operation of a string domain.<br>
   * Return type is the same string type than the first argument.<br>
   */
  public static class SubStrTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      DataType stringDT = getOperandType (0, operands);
      ICalcHelper calcHelper = stringDT.getDomain ().getCalcHelper ();

      if (operandIsLiteral (1, operands) && operandIsLiteral (2, operands)) {
        // calculate the result length
        int length = getOperandIntValue (2, operands) - getOperandIntValue (1, operands);

        Facets facets = calcHelper.truncateLength (length, stringDT);
        Domain domain = stringDT.getDomain ();
        return domain.getDataType (stringDT.getName (), facets);
      }
      else { // we don't know anything about how much smaller the string will be
        return stringDT;
      }
    }
  }

  /**
   * Type calculator specific for the SUBSTRING operation of a string domain.<br>
   * Return type is the same string type than the first argument.<br>
   */
  public static class SQLSubStrTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      DataType stringDT = getOperandType (0, operands);
      ICalcHelper calcHelper = stringDT.getDomain ().getCalcHelper ();

      if (operandIsLiteral (1, operands) && operandIsLiteral (2, operands)) {
        // calculate the result length
        int length = getOperandIntValue (2, operands);

        Facets facets = calcHelper.truncateLength (length, stringDT);
        Domain domain = stringDT.getDomain ();
        return domain.getDataType (stringDT.getName (), facets);
      }
      else { // we don't know anything about how much smaller the string will be
        return stringDT;
      }
    }
  }

  /**
   * Type calculator specific for the TRUNC operation of a string domain.<br>
   * Return type is the same string type than the first argument.<br>
   */
  public static class TruncStrTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {

      DataType stringDT = getOperandType (0, operands);
      ICalcHelper calcHelper = stringDT.getDomain ().getCalcHelper ();

      if (!operandIsLiteral (1, operands)) { // we don't know anything about
        // the result length
        return stringDT;
      }

      // calculate the result length
      int length = getOperandIntValue (1, operands);

      Facets facets = calcHelper.truncateLength (length, stringDT);

      Domain domain = stringDT.getDomain ();
      return domain.getDataType (stringDT.getName (), facets);
    }
  }

  /**
   * Type calculator specific for the UNION operation of a string domain.<br>
   * Return type is the main string type, with the max size of the members of the group.<br>
   */
  public static class UnionStrTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      // As for decimal unions, operand 0 is not read and only operands equal to the current result
      // take part.
      DataType resultStrType = getOperandType (1, operands);

      // get the string types and facets and then construct the new return type
      Domain domain = resultStrType.getDomain ();
      ICalcHelper calcHelper = domain.getCalcHelper ();

      // We iterate all operands looking for the biggest facets
      for (int i = 2; i < operands.size (); i++) {
        DataType currentStrType = getOperandType (i, operands);
        // only mixable with identical string types.
        if (currentStrType.equals (resultStrType)) {
          int length1 = calcHelper.getStringLength (resultStrType);
          int length2 = calcHelper.getStringLength (currentStrType);
          // The larger length is used directly, without clamping.
          Facets resultFacets = calcHelper.getStringFacets (max (length1, length2));
          resultStrType = domain.getDataType (resultStrType.getName (), resultFacets);
        }
      }
      return resultStrType;
    }
  }

  /**
   * Type calculator specific for the FORMAT DATE operation.<br>
   * Return type is the string type of the second operand with the length of
   * the full date format.<br>
   */
  public static class FormatDateTypeCalculator extends BaseTypeCalculator {

    @Override
    public DataType calculateReturnType (List operands) {
      DataType stringDT = getOperandType (1, operands);
      ICalcHelper calcHelper = stringDT.getDomain ().getCalcHelper ();

      // The pattern has 23 characters, so the result always has length 23; operand 0's type has no
      // effect on it.
      int length = "yyyy-mm-dd hh:nn:ss.mss".length ();
      Facets resultFacets = calcHelper.getStringFacets (length);

      Domain domain = stringDT.getDomain ();
      return domain.getDataType (stringDT.getName (), resultFacets);
    }
  }

  /**
   * Type calculator specific for the CAST operation of a string domain.<br>
   * Return type is the TO type with the length of the first argument.<br>
   */
  public static class CastStrTypeCalculator extends BaseTypeCalculator {
    DataType toDT;

    /**
     * Construct a Cast Type Calculator.<br>
     * 
     * @param toDT -
     *            the data type that will be returned from the calculator, this is the TO type for the
     *            CAST operation.
     */
    public CastStrTypeCalculator (DataType toDT) {
      this.toDT = toDT;
      if (toDT == null) {
        throw new IllegalStateException ("Invalid type for type calculator.");
      }
    }

    @Override
    public DataType calculateReturnType (List operands) {

      DataType firstDT = getOperandType (0, operands);
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();

      // The first operand's length is used without clamping to the target type's maximum.
      Facets facets = calcHelper.getStringFacets (calcHelper.getStringLength (firstDT));

      Domain domain = firstDT.getDomain ();
      return domain.getDataType (toDT.getName (), facets);
    }
  }

  /**
   * Type calculator that multiplies the string length of the first operand by a factor.<br>
   * Return type is the first string type with the multiplied length.<br>
   */
  public static class MultiplyLengthTypeCalculator extends BaseTypeCalculator {
    int factor;

    public MultiplyLengthTypeCalculator (int factor) {
      this.factor = factor;
    }

    @Override
    public DataType calculateReturnType (List operands) {

      DataType firstDT = getOperandType (0, operands);
      ICalcHelper calcHelper = firstDT.getDomain ().getCalcHelper ();

      // Not clamped: length 100 with factor 3 gives 300 even above the type maximum, and a factor
      // of 0 gives length 0, which is not raised to 1.
      int newLength = calcHelper.getStringLength (firstDT) * factor;
      Facets facets = calcHelper.getStringFacets (newLength);
      Domain domain = firstDT.getDomain ();
      return domain.getDataType (firstDT.getName (), facets);
    }

  }

}

/* end of class TypeCalculators */
