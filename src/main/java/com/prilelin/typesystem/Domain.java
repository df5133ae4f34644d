/*
 * Defines an abstract type-system domain that holds named data types, resolves names through
 * aliases, and derives copies of types with adjusted facets. Types live in a name-ordered map with
 * lowercase keys. Aliases map a lowercase name, or a prefix ending in '*', to a registered type
 * name. Expressions are rendered by expanding '$' escapes in a function template through the inner
 * FunctionTemplate cursor. A static initializer reads collation and size limits from server
 * configuration once at class load. Those settings then drive the static case-folding comparison
 * helpers and the overall precision and string-length limits.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.server.config.IConfigObject;
import com.obvivio.server.config.IntegrationService;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SubQuery;
import com.prilelin.sql.SQLHelper;

import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class Domain implements XMLSerializable {
  /**
   * A fresh Object equals only itself, so this value cannot be confused with any real value, null
   * included.
   */
  public static final Object NULL_VALUE = new Object();

  private SQLHelper sqlHelper;
  private static final int DEFAULT_MAX_DECIMAL_PRECISION = 38;
  private static final int DEFAULT_MAX_STRING_LENGTH = 64000;
  private static final String DEFAULT_DEFAULT_DB_COLLATION = "unicode_bin";
  private static final String DEFAULT_DEFAULT_ACTUATE_COLLATION = "unicode_bin";

  private String name;
  /**
   * Being a TreeMap, iteration in getDataTypes and xmlSerializeDataTypes follows name order; keys
   * are always lowercased by insertDataType.
   */
  private final Map dataTypes = new TreeMap(); // name -> DataType
  /**
   * Values are always names already present in dataTypes at the time addDataTypeAlias ran.
   */
  private final Map dataTypeAliases = new HashMap(); //alias -> datatype name
  private boolean handleImplicit;
  private Function NOTfunction;
  private Function ANDfunction;
  private Function ORfunction;
  private DataType tableDataType;
  /**
   * Written only by readConfig, and true only when the default Actuate collation is ACTU_ASCII_CI;
   * it switches every comparison helper below to upper-case folding.
   */
  private static boolean dataIsCaseInsensitive = false;
  private static Collations.ActuateCollation defaultActuateCollation;
  private static Collations.DBCollation defaultDBCollation;

  private ICalcHelper calcHelper = null;
  private IStringHelper stringHelper = null;
  public static int overallMaxPrecision = DEFAULT_MAX_DECIMAL_PRECISION;
  /**
   * readConfig overwrites this during class initialization, with the configured value or with
   * 64000 when no server configuration exists.
   */
  public static int overallMaxStringLength = 65535;
  public static boolean treatLiteralForSQLServerAsASCII = false;
  public static final int OVERALL_PRECISION_MIN = 1;
  public static final int OVERALL_CHARLEN_MAX = Integer.MAX_VALUE;
  public static final int OVERALL_CHARLEN_MIN = 1;

  /**
   * Carries optional extra arguments for format methods; the no-arg form leaves the query null.
   */
  public static class FormatParams {
    //put additional (optional) arguments here as needed from the format methods
    private SQLQuery query;

    public FormatParams() {
    }

    public FormatParams(SQLQuery unionQuery) {
      this.query = unionQuery;
    }

    public SQLQuery getQuery() {
      return query;
    }
  }

  public interface INullHelper {
    String getNULLASFunctionName(DataType paramType);

    Function getNULLASFunction(DataType paramType);

    String getISNULLFunctionName(DataType paramType);

    Function getISNULLFunction(DataType paramType);

    String getEqualityOpName(DataType paramType);

    Function getEqualityOp(DataType paramType);

    boolean supportsISNULLOnExprs();
  }

  public interface IStringHelper {
    boolean forceUnicode();
  }

  public interface ICalcHelper {
    int getStringLength(DataType paramDataType);

    int getMaxStringLength(DataType paramDataType);

    int getScale(DataType paramDataType);

    int getPrecision(DataType paramDataType);

    int getMaxPrecision(DataType paramDataType);

    boolean isVariableSize(DataType paramDataType);

    Facets getDecimalFacets(int paramInt1, int paramInt2);

    Facets getStringFacets(int paramInt);

    Facets truncatePrecisionAndScale(int paramInt1, int paramInt2, DataType paramDataType);

    Facets truncateLength(int paramInt, DataType paramDataType);

    Facets autoTruncateFacets(DataType paramDataType, IFacets paramIFacets);

    IFacets calculateLiteralFacets(Literal paramLiteral);
  }

  public interface ICastHelper {
    Expr getCastExpr(IExprEntity paramIExprEntity, DataType paramDataType, boolean paramBoolean);

    Function getExplicitCastFunction(DataType paramDataType1, DataType paramDataType2);

    Function getImplicitCastFunction(DataType paramDataType1, DataType paramDataType2);

    Function getCollationCastFunction(DataType paramDataType, Collation paramCollation);

    boolean hasFacetCast(DataType paramDataType);

    String getCastFuncName(DataType paramDataType1, DataType paramDataType2, char paramChar);

    char getCastType(Function paramFunction);
  }

  public interface IFormatHelper {
    boolean format(IExprEntity paramIExprEntity, FormatNodeList paramFormatNodeList);
  }

  public interface IIfHelper {
    boolean isIfFunction(Function paramFunction);
  }


  /**
   * A null name is rejected here with IllegalStateException, though setName does not check it.
   */
  public Domain(String name) {
    if (name == null) {
      throw new IllegalStateException();
    }
    this.name = name;
  }

  @Override
  public String toString() {
    return XMLUtil.indentingToString(this);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }


  public DataType getDataType(String name) {
    return getDataType(name, true);
  }

  /**
   * The name must not be null; it is lowercased before matching. With mayBeAnAlias, the first
   * alias entry that matches in the HashMap's iteration order replaces the name, so overlapping
   * wildcard patterns have no defined winner. Example: alias "varchar*" mapped to "string" turns
   * "VARCHAR2" into "varchar2", which starts with "varchar", so the lookup becomes "string".
   * Returns null for an unknown name.
   */
  public DataType getDataType(String name, boolean mayBeAnAlias) {
    name = name.toLowerCase();

    // if this is an alias, resolve to an actual type
    if (mayBeAnAlias) {
      Iterator itr = this.dataTypeAliases.entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry entry = (Map.Entry) itr.next();
        String alias = (String) entry.getKey();
        if (alias.equals(name) ||
                (alias.endsWith("*") &&
                        (name.startsWith(alias.substring(0, alias.length() - 1)))))
        {
          name = (String) entry.getValue();
          break;
        }
      }
    }

    // Only one alias step is taken, which is enough because an alias target was a registered type
    // when it was added.
    return (DataType) this.dataTypes.get(name);
  }

  public boolean hasDataType(String name) {
    return getDataType(name) != null;
  }

  /**
   * With null facets the registered type itself is returned, not a copy.
   */
  public DataType getDataType(String name, IFacets facets) {
    if (facets == null) {
      return getDataType(name);
    }
    return getDataType(name, facets, null);
  }

  /**
   * Unknown names throw instead of returning null. The optional calc helper may first trim the
   * requested facets. Work is then done on a clone, so implement is not called on the caller's
   * object.
   */
  public DataType getDataType(String name, IFacets facets, DataType backEndDT) {
    DataType dtorig = getDataType(name);
    if (dtorig == null) {
      throw new IllegalStateException("unknown data type " + name);
    }

    if (this.calcHelper != null) {
      facets = this.calcHelper.autoTruncateFacets(dtorig, facets);
    }

    facets = (IFacets) facets.clone();
    facets.implement(dtorig.getFacets());
    return dtorig.copy(facets, backEndDT);
  }

  /**
   * Entries are lowercase name to DataType. The returned set is a read-only view, so later inserts
   * show through it.
   */
  public Set getDataTypes() {
    return Collections.unmodifiableSet(this.dataTypes.entrySet());
  }

  /**
   * Names are unique regardless of case: "Int" and "INT" collide. A type that carries a collation
   * must carry the default one. Both the duplicate and the collation case throw.
   */
  public DataType insertDataType(DataType dt) {
    if (dt.getName() == null) {
      throw new IllegalStateException();
    }
    String namelc = dt.getName().toLowerCase();
    if (this.dataTypes.containsKey(namelc)) {
      throw new IllegalStateException("data type already defined");
    }
    //fail if a non-default collation is specified
    if (dt.getCollation().exists() && !dt.getCollation().isDefaultCollation()) {
      throw new IllegalStateException("non-default collation specified for datatype");
    }
    this.dataTypes.put(namelc, dt);

    return dt;
  }

  public void addDataTypeAlias(String alias, String typeName) {
    alias = alias.toLowerCase();
    typeName = typeName.toLowerCase();
    // The alias target must already be registered, which keeps every alias resolvable in one step.
    if (!this.dataTypes.containsKey(typeName)) {
      String msg = "Unknown data type: " + typeName;
      throw new IllegalStateException(msg);
    }

    // NOTE:  This will overwrite any defined alias.

    this.dataTypeAliases.put(alias, typeName);
  }

  public abstract Function getANDfunction();

  public abstract DataType getTableDataType();

  public abstract Function getORfunction();

  public abstract Function getNOTfunction();


  public abstract FormatNodeList format(IExprEntity paramIExprEntity, FormatNodeList paramFormatNodeList);

  /**
   * Rejects expressions whose function belongs to another domain, and requires a template.
   * Expansion appends to the caller's list, and that same list is returned.
   */
  public FormatNodeList format(Expr e, FormatNodeList format, String template) {
    Function function = e.getFunction();
    if (function.getDomain() != this) {
      throw new IllegalStateException(
              "Domain [" + getName() + "] cannot format " +
                      "expressions of domain [" +
                      function.getDomain().getName() + "].");
    }

    if (template == null) throw new IllegalStateException("Template required for format() function");

    FunctionTemplate funcTemplate = new FunctionTemplate(e, template, format);
    funcTemplate.format();

    return format;
  }


  public void setCalcHelper(ICalcHelper helper) {
    this.calcHelper = helper;
  }

  public ICalcHelper getCalcHelper() {
    return this.calcHelper;
  }

  public void setStringHelper(IStringHelper helper) {
    this.stringHelper = helper;
  }

  /**
   * setStringHelper must have been called first, since the call goes straight to the helper.
   */
  public boolean forceUnicode() {
    return stringHelper.forceUnicode();
  }

  public static int getOverallMaxPrecision() {
    return overallMaxPrecision;
  }

  public static int getOverallMaxStringLength() {
    return overallMaxStringLength;
  }

  public static boolean getTreatLiteralForSQLServerAsASCII() {
    return treatLiteralForSQLServerAsASCII;
  }

  public static Collations.ActuateCollation getDefaultActuateCollation() {
    return defaultActuateCollation;
  }

  public static Collations.DBCollation getDefaultDBCollation() {
    return defaultDBCollation;
  }


  static {
    // Runs once when the class loads, so the comparison helpers and limits are set before any
    // static method is used.
    readConfig();
  }

  public static char toComparisonCase(char c) {
    if (dataIsCaseInsensitive) {
      return Character.toUpperCase(c);
    }
    return c;
  }

  /**
   * With case-insensitive data, "abc" becomes "ABC"; otherwise the string comes back unchanged.
   * str must not be null.
   */
  public static String toComparisonCase(String str) {
    if (dataIsCaseInsensitive) {
      return str.toUpperCase();
    }
    return str;
  }

  /**
   * s1 must not be null; s2 may be, and then the result is false.
   */
  public static boolean stringsAreEqual(String s1, String s2) {
    if (dataIsCaseInsensitive) {
      return s1.equalsIgnoreCase(s2);
    }
    return s1.equals(s2);
  }

  public static boolean charsAreEqual(char c1, char c2) {
    return toComparisonCase(c1) == toComparisonCase(c2);
  }

  /**
   * Holds a cursor, index, into the template. The scan helpers advance it, so they must run in the
   * order format calls them.
   */
  class FunctionTemplate {
    final Expr expr;
    final String template;
    final FormatNodeList format;
    int index;

    FunctionTemplate(Expr expr, String template, FormatNodeList format) {
      this.expr = expr;
      this.template = template;
      this.format = format;
      this.index = 0;
    }

    /**
     * Escapes: $Q type name, $R type declaration, $G greatest string length, $V operand 0, $#name#
     * facet value, $$ a literal '$', $Tn parameter type n, $Pn operand n. Any other letter is
     * echoed back with its number. Example: "$P0 + $P1" becomes operand 0, " + ", then operand 1.
     */
    private void format() {

      // The subquery's select-item formatter has to be installed before the operands are appended.
      if (expr.getArity() == 2 && expr.getOperand(1) instanceof SubQuery) {
        setSubQuerySelectItemFormatter();
      }

      while (index < template.length()) {
        char c = template.charAt(index++);
        if (c == '$') {
          if (index < template.length()) {
            char d = template.charAt(index++);
            if (d == 'Q') {
              this.format.append(expr.getDataType().getName());
            } else if (d == 'R') {
              int maxBPC = expr.getFunction().getMappingRestrictions().getMaxBytesPerChar();
              this.format.append(expr.getDataType().getDataTypeDecl(maxBPC));
            } else if (d == 'G') {
              this.format.append(getGreatestOperandStringLength());
            } else if (d == 'V') {
              IExprEntity operand = expr.getOperand(0);
              this.format.append(operand);
            } else if (d == '#') {
              String facetName = scanFacetName();
              emitFacetValue(facetName);
            } else if (d == '$') {
              this.format.append('$');
            } else {
              // With no digits this yields 0, so "$P" means operand 0. An unknown escape such as
              // "$X5" is re-emitted as "$X5".
              int j = scanInteger();
              if (d == 'T') {
                this.format.append(expr.getFunction().getParamTypes()[j].getName());
              } else if (d == 'P') {
                emitOperand(j);
              } else {
                this.format.append('$').append(d).append(j);
              }
            }
          } else {
            // A '$' as the last template character is copied through as is.
            this.format.append('$');
          }
        } else {
          this.format.append(c);
        }
      }
    }

    /**
     * The extra increment skips the closing '#' that scanFacetName stopped on. Example: "$#size#"
     * on a type whose size facet is 20 emits "20"; a missing facet emits "#".
     */
    private void emitFacetValue(String facetName) {
      Object o = expr.getDataType().getFacet(facetName);
      this.format.append(o != null ? o : "#");
      ++this.index;
    }

    /**
     * Only VARCHAR operands count. Example: sizes 10 and 30 with 3 bytes per char give 30 * 3 =
     * 90; with no VARCHAR operands the result is 0.
     */
    private int getGreatestOperandStringLength() {
      int maxStringLen = 0;
      int arity = expr.getArity();
      for (int i = 0; i < arity; ++i) {
        IExprEntity operand = expr.getOperand(i);
        DataType dt = operand.getDataType();
        if (dt.getSQLTypeClass() == Types.VARCHAR) {
          int len = dt.getFacetIntVal("size");
          if (len > maxStringLen) {
            maxStringLen = len;
          }
        }
      }

      int maxBPC = expr.getFunction().getMappingRestrictions().getMaxBytesPerChar();
      maxStringLen *= maxBPC;
      return maxStringLen;
    }

    /**
     * Stops on the '#' without consuming it; if there is no '#', it reads to the end of the
     * template.
     */
    private String scanFacetName() {
      String facetName = "";
      while ((index < template.length()) &&
              (template.charAt(index) != '#')) {
        facetName += template.charAt(index++);
      }
      return facetName;
    }

    private void emitOperand(int j) {
      IExprEntity operand = expr.getOperand(j);
      boolean needParens = false;
      if (operand instanceof Expr) {
        needParens = operandNeedsParens(j, operand);
      }

      // Only the second operand of an explicit cast to VARCHAR with an INTEGER length is treated
      // as a length literal and rescaled.
      if (j == 1 && isExplicitCastToString(expr)) {
        operand = multiplySizeOperand(operand);
      }

      if (needParens) {
        format.append("( ");
      }
      format.append(operand);

      if (needParens) {
        format.append(" )");
      }
    }

    private int scanInteger() {
      int j = 0;
      while (index < template.length()) {
        char f = template.charAt(index);
        if (f < '0' || f > '9') {
          break;
        } else
          j = j * 10 + (f - '0');

        ++index;
      }
      return j;
    }

    /**
     * If operand is a literal for string length, then we need to multiply it
     * by the max number of bytes per char for the mapping
     */
    private IExprEntity multiplySizeOperand(IExprEntity operand) {
      // The operand must be a Literal, or the cast throws. Example: length 20 with 4 bytes per
      // char becomes the literal 80.
      Literal size = (Literal) operand;
      int maxBPC = expr.getFunction().getMappingRestrictions().getMaxBytesPerChar();
      operand = new Literal(operand.getDataType(), size.getIntValue() * maxBPC);
      return operand;
    }

    /**
     * A precedence of -1 on either side means no parentheses. Otherwise a looser sub-expression is
     * wrapped, and so is an equal-precedence right operand of a function whose isAssociative is
     * exactly Boolean.FALSE. Example: a - (b - c) keeps its parentheses.
     */
    private boolean operandNeedsParens(int operandIndex, IExprEntity operand) {
      boolean needParens = false;

      int precedence = expr.getFunction().getPrecedence();
      int subprec = ((Expr) operand).getFunction().getPrecedence();
      if ((precedence != -1) && (subprec != -1)) {
        if ((precedence == subprec) &&
                (operandIndex == 1) &&
                (expr.getFunction().isAssociative() == Boolean.FALSE))
         {
          needParens = true;
        } else {
          needParens = subprec < precedence;
        }
      }
      return needParens;
    }

    private void setSubQuerySelectItemFormatter() {
      SubQuery subQuery = (SubQuery) expr.getOperand(1);
      IExprEntity lhs = expr.getOperand(0);
      Function.ISubQuerySelectItemFormatter formatter =
              expr.getFunction().getMappingRestrictions().getSubQuerySelectItemFormatter(lhs);
      subQuery.setSubQuerySelectItemFormatter(formatter);

    }

    private boolean isExplicitCastToString(Expr expr) {
      return expr.getFunction().getCastType() == Domain.EXPLICIT &&
              expr.getFunction().getNumParams() == 2 &&
              expr.getFunction().getParamTypes()[1].getSQLTypeClass() == Types.INTEGER &&
              expr.getReturnType().getSQLTypeClass() == Types.VARCHAR;
    }

    /**
     * Produces "NAME( a, b )", or "NAME()" when there are no operands.
     */
    public void defaultFormat() {
      format.append(expr.getFunction().getName());
      format.append('(');
      if (expr.getArity() > 0) {
        format.append(' ');
        int arity = expr.getArity();
        for (int i = 0; i < arity; ++i) {
          if (i > 0) format.append(", ");
          format.append(expr.getOperand(i));
        }
        format.append(' ');
      }
      format.append(')');
    }
  }

  /**
   * Cast-type codes, compared against Function.getCastType, as in isExplicitCastToString.
   */
  public static char EXPLICIT = 'E';
  public static char IMPLICIT = 'I';
  public static char SAME = ' ';
  public static char NOT_ALLOWED = 'N';

  /**
   * Writes each type in name order; aliases are not written.
   */
  public void xmlSerializeDataTypes(XMLSerializer serializer) {
    Iterator itr = this.dataTypes.entrySet().iterator();
    while (itr.hasNext()) {
      Map.Entry entry = (Map.Entry) itr.next();
      DataType dt = (DataType) entry.getValue();
      dt.xmlSerialize(serializer);
    }
  }

  /**
   * When a ServerConfig instance exists, each value is read from the current template's
   * integration service. Otherwise the class defaults are used. A null value keeps the earlier
   * setting.
   */
  private static void readConfig() {
    String stringValue = null;
    Integer intValue = null;
    IntegrationService config = null;

    if (ServerConfig.getInstance() != null)
      config = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getIntegrationService();

    //read default actuate collation
    if (ServerConfig.getInstance() != null)
      stringValue = ((IConfigObject) config).getString("DefaultActuateCollation");
    else
      stringValue = DEFAULT_DEFAULT_ACTUATE_COLLATION;
    if (stringValue != null) {
      defaultActuateCollation = Collations.getActuateCollation(stringValue);
      dataIsCaseInsensitive = (defaultActuateCollation == Collations.ACTU_ASCII_CI);
    }

    //read default DB collation
    if (ServerConfig.getInstance() != null)
      stringValue = ((IConfigObject) config).getString("DefaultDBCollation");
    else
      stringValue = DEFAULT_DEFAULT_DB_COLLATION;
    if (stringValue != null)
      defaultDBCollation = Collations.getDBCollation(stringValue);

    //read max decimal precision
    if (ServerConfig.getInstance() != null)
      intValue = ((IConfigObject) config).getInt("MaxDecimalPrecision");
    else
      intValue = DEFAULT_MAX_DECIMAL_PRECISION;
    if (intValue != null)
      overallMaxPrecision = intValue;

    //read max string length
    if (ServerConfig.getInstance() != null)
      intValue = ((IConfigObject) config).getInt("MaxStringLength");
    else
      intValue = DEFAULT_MAX_STRING_LENGTH;
    if (intValue != null)
      overallMaxStringLength = intValue;

  }
}
