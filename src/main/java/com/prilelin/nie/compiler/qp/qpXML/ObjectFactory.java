/*
 * Creates the JAXB-bound classes of this package and wraps them as named XML elements. The plain
 * create methods return fresh, empty instances, including the nested static classes reached
 * through their outer classes, while the JAXBElement create methods pair a given instance with one
 * of the QName constants below. The @XmlElementDecl annotations on those methods declare which
 * element names exist and which of them may substitute for the heads IExtractOperator, IExprEntity
 * and Facet. That is how a list typed to a head, such as the IExprEntity list of LRelDataXML, can
 * hold any of the elements that substitute for it. The only shared state is the set of immutable
 * QName constants.
 */
package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB reads this annotation when a context is built from the package or from this class, and uses
 * it to learn the element declarations below; without them the substituting elements would not be
 * recognised as members of a head's list.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Augment_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Augment");
    private final static QName _LUnion_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "LUnion");
    private final static QName _OneEmptyTuple_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "OneEmptyTuple");
    private final static QName _Select_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Select");
    private final static QName _Expr_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Expr");
    private final static QName _Sequence_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Sequence");
    private final static QName _LNest_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "LNest");
    private final static QName _Project_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Project");
    /**
     * The head elements IExtractOperator, IExprEntity and Facet also get constants, because their
     * own create methods wrap values under the head name itself.
     */
    private final static QName _IExtractOperator_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "IExtractOperator");
    private final static QName _LJoin_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "LJoin");
    private final static QName _Literal_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Literal");
    private final static QName _Sort_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Sort");
    private final static QName _IExprEntity_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "IExprEntity");
    private final static QName _Column_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Column");
    private final static QName _FacetDefinition_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "FacetDefinition");
    private final static QName _Facet_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Facet");
    private final static QName _Dup_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "Dup");
    private final static QName _LRelData_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "LRelData");

    /**
     * The factory holds no instance state, so any instance behaves like any other and can be
     * created without arguments.
     */
    public ObjectFactory() {
    }

    /**
     * Each no-argument create method returns a new instance with every field null; list properties
     * such as relDataColumn stay null until their getter first creates an empty ArrayList.
     */
    public LRelDataXML createLRelDataXML() {
        return new LRelDataXML();
    }

    public ExprXML createExprXML() {
        return new ExprXML();
    }

    public LJoinXML createLJoinXML() {
        return new LJoinXML();
    }

    public QueryProgramXML createQueryProgramXML() {
        return new QueryProgramXML();
    }

    public FacetXML createFacetXML() {
        return new FacetXML();
    }

    /**
     * Nested static classes are created through their full outer path, and the method name joins
     * the outer class names, so QueryProgramXML.UnitXML.ConstructXML becomes
     * createQueryProgramXMLUnitXMLConstructXML.
     */
    public QueryProgramXML.UnitXML.ConstructXML createQueryProgramXMLUnitXMLConstructXML() {
        return new QueryProgramXML.UnitXML.ConstructXML();
    }

    public QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML createQueryProgramXMLUnitXMLConstructXMLFlatValuesXML() {
        return new QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML();
    }

    public QueryProgramXML.ParametersXML createQueryProgramXMLParametersXML() {
        return new QueryProgramXML.ParametersXML();
    }

    public SequenceXML createSequenceXML() {
        return new SequenceXML();
    }

    public SelectXML createSelectXML() {
        return new SelectXML();
    }

    public QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML.FlatColumnXML createQueryProgramXMLUnitXMLConstructXMLFlatValuesXMLFlatColumnXML() {
        return new QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML.FlatColumnXML();
    }

    public SortXML createSortXML() {
        return new SortXML();
    }

    public AugmentXML createAugmentXML() {
        return new AugmentXML();
    }

    public ProjectXML createProjectXML() {
        return new ProjectXML();
    }

    /**
     * Entries built here go into the live list returned by LUnionXML.getRightToLeftMap, since that
     * list has no setter.
     */
    public LUnionXML.RightToLeftMapXML createLUnionXMLRightToLeftMapXML() {
        return new LUnionXML.RightToLeftMapXML();
    }

    public LJoinXML.OuterRefMapXML createLJoinXMLOuterRefMapXML() {
        return new LJoinXML.OuterRefMapXML();
    }

    public QueryProgramXML.PragmasXML createQueryProgramXMLPragmasXML() {
        return new QueryProgramXML.PragmasXML();
    }

    public QueryProgramXML.UnitXML createQueryProgramXMLUnitXML() {
        return new QueryProgramXML.UnitXML();
    }

    public QualifiedNameXML createQualifiedNameXML() {
        return new QualifiedNameXML();
    }

    public ExprXML.FunctionXML createExprXMLFunctionXML() {
        return new ExprXML.FunctionXML();
    }

    public DupXML createDupXML() {
        return new DupXML();
    }

    public SortXML.SortColumnsXML createSortXMLSortColumnsXML() {
        return new SortXML.SortColumnsXML();
    }

    public LiteralXML createLiteralXML() {
        return new LiteralXML();
    }

    public FacetDefinitionXML createFacetDefinitionXML() {
        return new FacetDefinitionXML();
    }

    public SchemaXML createSchemaXML() {
        return new SchemaXML();
    }

    public QueryProgramXML.UnitXML.LogicalXML createQueryProgramXMLUnitXMLLogicalXML() {
        return new QueryProgramXML.UnitXML.LogicalXML();
    }

    public QueryProgramXML.UnitXML.Formal2ActualMapXML createQueryProgramXMLUnitXMLFormal2ActualMapXML() {
        return new QueryProgramXML.UnitXML.Formal2ActualMapXML();
    }

    public DataTypeXML createDataTypeXML() {
        return new DataTypeXML();
    }

    public LJoinXML.JoinConditionXML createLJoinXMLJoinConditionXML() {
        return new LJoinXML.JoinConditionXML();
    }

    public QueryProgramXML.UnitXML.PreComputedExprMappingsXML createQueryProgramXMLUnitXMLPreComputedExprMappingsXML() {
        return new QueryProgramXML.UnitXML.PreComputedExprMappingsXML();
    }

    public ExprXML.OperandsXML createExprXMLOperandsXML() {
        return new ExprXML.OperandsXML();
    }

    public OneEmptyTupleXML createOneEmptyTupleXML() {
        return new OneEmptyTupleXML();
    }

    /**
     * Instances built here are added through LRelDataXML.getRelDataColumn().add, since that list
     * has no setter.
     */
    public LRelDataXML.RelDataColumnXML createLRelDataXMLRelDataColumnXML() {
        return new LRelDataXML.RelDataColumnXML();
    }

    public LUnionXML createLUnionXML() {
        return new LUnionXML();
    }

    public QueryProgramXML.DataSourcesXML createQueryProgramXMLDataSourcesXML() {
        return new QueryProgramXML.DataSourcesXML();
    }

    public ColumnXML createColumnXML() {
        return new ColumnXML();
    }

    public LNestXML createLNestXML() {
        return new LNestXML();
    }

    /**
     * Declares Augment as a substitute for IExtractOperator, so wherever an IExtractOperator
     * element is allowed an Augment element may appear, and it unmarshals to AugmentXML. The null
     * scope argument makes JAXBElement treat the element as global, as in every wrapper method
     * below.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Augment", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<AugmentXML> createAugment(AugmentXML value) {
        return new JAXBElement<AugmentXML>(_Augment_QNAME, AugmentXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "LUnion", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<LUnionXML> createLUnion(LUnionXML value) {
        return new JAXBElement<LUnionXML>(_LUnion_QNAME, LUnionXML.class, null, value);
    }

    /**
     * OneEmptyTupleXML adds no fields to IExtractOperatorXML, so apart from inherited content the
     * element name given here is all that marks it in the XML.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "OneEmptyTuple", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<OneEmptyTupleXML> createOneEmptyTuple(OneEmptyTupleXML value) {
        return new JAXBElement<OneEmptyTupleXML>(_OneEmptyTuple_QNAME, OneEmptyTupleXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Select", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<SelectXML> createSelect(SelectXML value) {
        return new JAXBElement<SelectXML>(_Select_QNAME, SelectXML.class, null, value);
    }

    /**
     * Expr is one of four substitutes for IExprEntity, along with Sequence, Literal and Column;
     * wrappers from these methods are what LRelDataXML.getIExprEntity holds.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Expr", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExprEntity")
    public JAXBElement<ExprXML> createExpr(ExprXML value) {
        return new JAXBElement<ExprXML>(_Expr_QNAME, ExprXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Sequence", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExprEntity")
    public JAXBElement<SequenceXML> createSequence(SequenceXML value) {
        return new JAXBElement<SequenceXML>(_Sequence_QNAME, SequenceXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "LNest", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<LNestXML> createLNest(LNestXML value) {
        return new JAXBElement<LNestXML>(_LNest_QNAME, LNestXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Project", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<ProjectXML> createProject(ProjectXML value) {
        return new JAXBElement<ProjectXML>(_Project_QNAME, ProjectXML.class, null, value);
    }

    /**
     * Wraps a value under the head name IExtractOperator itself; this declaration names no
     * substitution head, and ten elements in this class name it as theirs.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "IExtractOperator")
    public JAXBElement<IExtractOperatorXML> createIExtractOperator(IExtractOperatorXML value) {
        return new JAXBElement<IExtractOperatorXML>(_IExtractOperator_QNAME, IExtractOperatorXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "LJoin", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<LJoinXML> createLJoin(LJoinXML value) {
        return new JAXBElement<LJoinXML>(_LJoin_QNAME, LJoinXML.class, null, value);
    }

    /**
     * Example: given a LiteralXML with value set and isNull left null, this returns a JAXBElement
     * named Literal; once added to LRelDataXML.getIExprEntity(), it is marshalled as a Literal
     * element with a value attribute and no isNull attribute.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Literal", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExprEntity")
    public JAXBElement<LiteralXML> createLiteral(LiteralXML value) {
        return new JAXBElement<LiteralXML>(_Literal_QNAME, LiteralXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Sort", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<SortXML> createSort(SortXML value) {
        return new JAXBElement<SortXML>(_Sort_QNAME, SortXML.class, null, value);
    }

    /**
     * Head of the expression elements; a list of JAXBElement over subtypes of IExprEntityXML
     * accepts wrappers from this method and from its four substitutes.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "IExprEntity")
    public JAXBElement<IExprEntityXML> createIExprEntity(IExprEntityXML value) {
        return new JAXBElement<IExprEntityXML>(_IExprEntity_QNAME, IExprEntityXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Column", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExprEntity")
    public JAXBElement<ColumnXML> createColumn(ColumnXML value) {
        return new JAXBElement<ColumnXML>(_Column_QNAME, ColumnXML.class, null, value);
    }

    /**
     * FacetDefinition is the only element in this class declared to substitute for Facet.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "FacetDefinition", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "Facet")
    public JAXBElement<FacetDefinitionXML> createFacetDefinition(FacetDefinitionXML value) {
        return new JAXBElement<FacetDefinitionXML>(_FacetDefinition_QNAME, FacetDefinitionXML.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Facet")
    public JAXBElement<FacetXML> createFacet(FacetXML value) {
        return new JAXBElement<FacetXML>(_Facet_QNAME, FacetXML.class, null, value);
    }

    /**
     * Dup substitutes for IExtractOperator, like the other operator elements.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "Dup", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<DupXML> createDup(DupXML value) {
        return new JAXBElement<DupXML>(_Dup_QNAME, DupXML.class, null, value);
    }

    /**
     * JAXBElement keeps the given reference rather than copying it, so later changes to the
     * LRelDataXML show through the wrapper.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2001/XMLSchema", name = "LRelData", substitutionHeadNamespace = "http://www.w3.org/2001/XMLSchema", substitutionHeadName = "IExtractOperator")
    public JAXBElement<LRelDataXML> createLRelData(LRelDataXML value) {
        return new JAXBElement<LRelDataXML>(_LRelData_QNAME, LRelDataXML.class, null, value);
    }

}
