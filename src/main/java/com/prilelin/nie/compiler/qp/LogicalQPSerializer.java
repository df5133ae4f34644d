package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.NCName;
import com.obvivio.common.xml.schema.QName;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.nie.compiler.qp.qpXML.AugmentXML;
import com.prilelin.nie.compiler.qp.qpXML.ColumnXML;
import com.prilelin.nie.compiler.qp.qpXML.DataTypeXML;
import com.prilelin.nie.compiler.qp.qpXML.DupXML;
import com.prilelin.nie.compiler.qp.qpXML.ExprXML;
import com.prilelin.nie.compiler.qp.qpXML.FacetDefinitionXML;
import com.prilelin.nie.compiler.qp.qpXML.FacetXML;
import com.prilelin.nie.compiler.qp.qpXML.IExprEntityXML;
import com.prilelin.nie.compiler.qp.qpXML.IExtractOperatorXML;
import com.prilelin.nie.compiler.qp.qpXML.LJoinXML;
import com.prilelin.nie.compiler.qp.qpXML.LNestXML;
import com.prilelin.nie.compiler.qp.qpXML.LRelDataXML;
import com.prilelin.nie.compiler.qp.qpXML.LUnionXML;
import com.prilelin.nie.compiler.qp.qpXML.LiteralXML;
import com.prilelin.nie.compiler.qp.qpXML.ObjectFactory;
import com.prilelin.nie.compiler.qp.qpXML.OneEmptyTupleXML;
import com.prilelin.nie.compiler.qp.qpXML.ProjectXML;
import com.prilelin.nie.compiler.qp.qpXML.QualifiedNameXML;
import com.prilelin.nie.compiler.qp.qpXML.QueryProgramXML;
import com.prilelin.nie.compiler.qp.qpXML.SchemaXML;
import com.prilelin.nie.compiler.qp.qpXML.SelectXML;
import com.prilelin.nie.compiler.qp.qpXML.SequenceXML;
import com.prilelin.nie.compiler.qp.qpXML.SortXML;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IFacets;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Holds only static members. Each serializeX helper is paired with a deSerializeX helper for the
 * same node kind, and the reader expects the element kinds and names its writer emits, so a field
 * added on one side needs a matching change on the other.
 */
public class LogicalQPSerializer
{
    /**
     * Lazily builds one JAXBContext for the qpXML package and hands the same instance to both
     * marshalling and unmarshalling.
     */
    public static class JAXBContextSingleton
    {
        /**
         * Stays null until the first successful call to getJAXBContext and is never reset
         * afterwards.
         */
        private static JAXBContext jc = null;

        private JAXBContextSingleton() {}

        /**
         * Synchronized on the class, so concurrent first calls build only one context. If creation
         * fails, jc remains null and the next call tries again; each failure is rethrown as an
         * unchecked IllegalStateException that carries the JAXB message.
         */
        public synchronized static JAXBContext getJAXBContext() {
            if (JAXBContextSingleton.jc == null) {
                try {
                    JAXBContextSingleton.jc = JAXBContext.newInstance("com.prilelin.nie.compiler.qp.qpXML");
                }
                catch (JAXBException je) {
                    throw new IllegalStateException("Could not instantiate JAXB context for com.prilelin.nie.compiler.qp.qpXML " + je.getLocalizedMessage());
                }
            }
            return JAXBContextSingleton.jc;
        }

        /**
         * Refuses cloning so no second holder object can be produced from this one.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            throw new CloneNotSupportedException();
        }
    }

    /**
     * Per-execution-unit state used only while reading XML back: name-to-column lookups plus the
     * pending bindings that can only be completed once the operator that produces a column has
     * been rebuilt.
     */
    public static class QPContext
    {
        /**
         * Repository context passed through from deSerializeQueryProgram; nothing in these helpers
         * reads it.
         */
        private RepositoryContext context;
        /**
         * Execution unit being rebuilt; operator constructors take its lep and binding calls go to
         * it.
         */
        private ExecutionUnit eu;
        /**
         * Column name to Column for the current unit. Lookups by name succeed only for names put
         * here earlier, which fixes the order in which parts of a unit must be read.
         */
        private Map<String, Column> columnMap;
        /**
         * Augment column name to the system column it is mapped to; read by deSerializeAugment to
         * install the mapping once the augment column exists.
         */
        private Map<String, Column> preComputedExprMap;
        /**
         * Raw map from the name of an operator-produced actual column to the formal Column waiting
         * for it; filled by deSerializeQueryProgram and consumed by deSerializeAugment.
         */
        private Map actual2FormalMap;

        /**
         * Starts with empty maps. deSerializeQueryProgram creates a fresh context for each unit,
         * so a column name registered in one unit is not visible while reading the next.
         */
        public QPContext(final RepositoryContext context, final ExecutionUnit eu) {
            this.context = context;
            this.eu = eu;
            this.columnMap = new HashMap<String, Column>();
            this.preComputedExprMap = new HashMap<String, Column>();
            this.actual2FormalMap = new HashMap();
        }

        /**
         * Returns the live map rather than a copy; helpers register columns by putting into it
         * directly.
         */
        public Map<String, Column> getColumnMap() {
            return this.columnMap;
        }

        public ExecutionUnit getEu() {
            return this.eu;
        }

        public void setEu(final ExecutionUnit unit) {
            this.eu = unit;
        }

        public RepositoryContext getRepositoryContext() {
            return this.context;
        }

        public void setRepositoryContext(final RepositoryContext cntxt) {
            this.context = cntxt;
        }

        /**
         * Live map, filled while reading precomputed expression mappings and checked when each
         * Augment is rebuilt.
         */
        public Map<String, Column> getPreComputedExprMap() {
            return this.preComputedExprMap;
        }

        /**
         * Live raw map; keys are actual column names and values are formal Column objects.
         */
        public Map getActual2FormalMap() {
            return this.actual2FormalMap;
        }
    }

    /**
     * Builds the QueryProgramXML tree and marshals it. With forLogging true the result is
     * indented, uncompressed XML; otherwise it is deflate-compressed, which is the only form
     * deSerializeQueryProgram can read because that method always inflates. Marshalling or stream
     * failures surface as IllegalStateException.
     */
    public static byte[] serializeQueryProgram(final QueryProgram qp, final boolean forLogging) throws LocalizedException {
        ObjectFactory xmlOF = new ObjectFactory();
        QueryProgramXML qpXML = xmlOF.createQueryProgramXML();
        qpXML.setVersion("1.0");
        // Data sources are stored by qualified name only; the reader turns each back into an
        // ObjectName with ObjectName.createName.
        Iterator itr = qp.getDataSourceNames().iterator();
        while (itr.hasNext()) {
            QueryProgramXML.DataSourcesXML dsXML = xmlOF.createQueryProgramXMLDataSourcesXML();
            String dsname = ((ObjectName)itr.next()).getQualifiedName();
            dsXML.setName(dsname);
            qpXML.getDataSources().add(dsXML);
        }
        Iterator itr2 = qp.getPragmaIterator();
        while (itr2.hasNext()) {
            Map.Entry entry = (Map.Entry)itr2.next();
            QueryProgramXML.PragmasXML pragmaXML = xmlOF.createQueryProgramXMLPragmasXML();
            pragmaXML.setName((String)entry.getKey());
            pragmaXML.setVal((String)entry.getValue());
            qpXML.getPragmas().add(pragmaXML);
        }
        // Program-level parameters keep only name and data type; the reader adds them back through
        // qp.addParam with the flag set to true.
        Collection qpParams = qp.getParams();
        Iterator itr3 = qpParams.iterator();
        while (itr3.hasNext()) {
            QueryProgram.Param param = (QueryProgram.Param)itr3.next();
            QueryProgramXML.ParametersXML parameterXML = xmlOF.createQueryProgramXMLParametersXML();
            parameterXML.setName(param.name);
            parameterXML.setDataType(serializeDataType(param.dt, xmlOF));
            qpXML.getParameters().add(parameterXML);
        }
        List eusInOrder = qp.getExecutionUnitsInOrder();
        // Units are written from the last entry of getExecutionUnitsInOrder to the first, while
        // deSerializeQueryProgram adds them in document order; with three units A, B, C the XML
        // holds C, B, A and the rebuilt program receives them as C, B, A.
        for (int i = eusInOrder.size() - 1; i >= 0; --i) {
            ExecutionUnit eu = (ExecutionUnit)eusInOrder.get(i);
            QueryProgramXML.UnitXML euXML = xmlOF.createQueryProgramXMLUnitXML();
            euXML.setId(eu.getId());
            // Only scalar columns of the unit's parameter schema are written (see
            // serializeSchema), so only those are recreated as SQL parameters on reading.
            euXML.setParams(serializeSchema(eu.params, xmlOF));
            // Each formal is written as a column and its actual as any expression entity; the
            // reader uses the actual's author name to decide whether it can be bound at once or
            // must wait for its producing operator.
            Iterator itr4 = eu.getFormal2ActualMap().entrySet().iterator();
            while (itr4.hasNext()) {
                Map.Entry entry2 = (Map.Entry)itr4.next();
                QueryProgramXML.UnitXML.Formal2ActualMapXML formal2ActualXML = xmlOF.createQueryProgramXMLUnitXMLFormal2ActualMapXML();
                formal2ActualXML.setFormal(serializeColumn((Column)entry2.getKey(), xmlOF));
                formal2ActualXML.setIExprEntity(serializeIExprEntity((IExprEntity)entry2.getValue(), xmlOF));
                euXML.getFormal2ActualMap().add(formal2ActualXML);
            }
            // Both sides of each mapping are written as full columns, but the reader only keeps
            // the system column and the augment column's name, restoring the pair when the
            // matching Augment is read.
            Iterator itr5 = eu.getPreComputedExprMappings().entrySet().iterator();
            while (itr5.hasNext()) {
                Map.Entry entry3 = (Map.Entry)itr5.next();
                ColumnXML sysColXML = serializeColumn((Column)entry3.getKey(), xmlOF);
                ColumnXML augColXML = serializeColumn((Column)entry3.getValue(), xmlOF);
                QueryProgramXML.UnitXML.PreComputedExprMappingsXML preComputedExprMappingXML = xmlOF.createQueryProgramXMLUnitXMLPreComputedExprMappingsXML();
                preComputedExprMappingXML.setSystemCol(sysColXML);
                preComputedExprMappingXML.setAugmentCol(augColXML);
                euXML.getPreComputedExprMappings().add(preComputedExprMappingXML);
            }
            // The root operator id is recorded next to the serialized tree; the tree itself is
            // written recursively by serializeIExtractOperator starting at the root.
            QueryProgramXML.UnitXML.LogicalXML logicalXML = xmlOF.createQueryProgramXMLUnitXMLLogicalXML();
            logicalXML.setRootOperator(eu.lep.getRootOperatorID());
            logicalXML.setIExtractOperator(serializeIExtractOperator(eu.lep.getRootOperator(), xmlOF));
            euXML.setLogical(logicalXML);
            QueryProgramXML.UnitXML.ConstructXML constructXML = xmlOF.createQueryProgramXMLUnitXMLConstructXML();
            // A construct is marked inlineable exactly when it has one step, e.g. one FlatValues
            // gives true and two give false.
            constructXML.setInlineable(eu.cp.size() == 1);
            constructXML.setSize(eu.cp.size());
            for (int j = 0; j < eu.cp.size(); ++j) {
                // Only FlatValues construct steps can be expressed in the XML; any other step type
                // aborts serialization.
                if (!(eu.cp.get(j) instanceof FlatValues)) {
                    throw new IllegalStateException("Unsupported Construct Step : " + eu.cp.get(j));
                }
                FlatValues fvs = (FlatValues)eu.cp.get(j);
                QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML fvsXML = xmlOF.createQueryProgramXMLUnitXMLConstructXMLFlatValuesXML();
                // The table column name is written, but the reader builds each FlatValues on the
                // root operator's root output column instead of looking this name up.
                fvsXML.setTableColumn(fvs.getColumn().getName());
                for (int k = 0; k < fvs.getNumFlatColumns(); ++k) {
                    FlatValues.FlatColumn fc = fvs.getFlatColumn(k);
                    QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML.FlatColumnXML fcXML = new QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML.FlatColumnXML();
                    // The name is written from the column's QName, while the reader rebuilds the
                    // QName from the actuate SQL name by escaping it as an NCName, so the two can
                    // differ.
                    fcXML.setName(fc.getQName().toString());
                    fcXML.setActuateSQLName(fc.getActuateSQLName());
                    fcXML.setIExprEntity(serializeIExprEntity(fc.getValue().getExprEntity(), xmlOF));
                    fvsXML.getFlatColumn().add(fcXML);
                }
                constructXML.getFlatValues().add(fvsXML);
            }
            euXML.setConstruct(constructXML);
            qpXML.getUnit().add(euXML);
        }
        // The deflater wraps the same buffer, so baos ends up holding either plain or compressed
        // XML depending on forLogging.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Marshaller mars = JAXBContextSingleton.getJAXBContext().createMarshaller();
            if (forLogging) {
                mars.setProperty("jaxb.formatted.output", Boolean.TRUE);
                mars.marshal(qpXML, baos);
            }
            else {
                // Closing the deflater finishes the compressed stream and writes its trailing data
                // into baos; without it toByteArray would return truncated, unreadable output.
                DeflaterOutputStream dout = new DeflaterOutputStream(baos);
                mars.marshal(qpXML, dout);
                dout.close();
            }
        }
        catch (JAXBException je) {
            throw new IllegalStateException("Could not marshall QP :" + je.getLocalizedMessage());
        }
        catch (IOException ioe) {
            throw new IllegalStateException("Could not marshall QP :" + ioe.getLocalizedMessage());
        }
        return baos.toByteArray();
    }

    public static QueryProgram deSerializeQueryProgram(final byte[] qpXML_byteArray, final RepositoryClient metadata, final RepositoryContext context) throws LocalizedException {
        QueryProgram qp = new QueryProgram(metadata);
        QueryProgramXML qpXML = null;
        try {
            JAXBContext jc = JAXBContextSingleton.getJAXBContext();
            ByteArrayInputStream bin = new ByteArrayInputStream(qpXML_byteArray);
            // Input is always inflated, so bytes produced with forLogging true cannot be read
            // here.
            InflaterInputStream in = new InflaterInputStream(bin);
            XMLStreamReader reader = null;
            try {
                XMLInputFactory xif = XMLInputFactory.newInstance();
                // DTD processing and external entity resolution are turned off on the StAX factory
                // before any input is parsed.
                xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                reader = xif.createXMLStreamReader(in);
                qpXML = (QueryProgramXML)jc.createUnmarshaller().unmarshal(reader);
            }
            finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                }
                finally {
                    in.close();
                }
            }
        }
        catch (IOException ioe) {
            throw new IllegalStateException("Could not unmarshall QP :" + ioe.getLocalizedMessage());
        }
        catch (JAXBException je) {
            throw new IllegalStateException("Could not unmarshall QP :" + je.getLocalizedMessage());
        }
        catch (XMLStreamException xse) {
            throw new IllegalStateException("Could not unmarshall QP :" + xse.getLocalizedMessage());
        }
        Iterator itr = qpXML.getDataSources().iterator();
        while (itr.hasNext()) {
            QueryProgramXML.DataSourcesXML dsXML = (QueryProgramXML.DataSourcesXML)itr.next();
            qp.addDataSourceName(ObjectName.createName(dsXML.getName()));
        }
        Iterator itr2 = qpXML.getPragmas().iterator();
        while (itr2.hasNext()) {
            QueryProgramXML.PragmasXML pragmaXML = (QueryProgramXML.PragmasXML)itr2.next();
            qp.addPragma(pragmaXML.getName(), pragmaXML.getVal());
        }
        Iterator it = qpXML.getParameters().iterator();
        while (it.hasNext()) {
            QueryProgramXML.ParametersXML parameterXML = (QueryProgramXML.ParametersXML)it.next();
            // The context is null here because data type reading does not consult it.
            DataType dt = deSerializeDataType(parameterXML.getDataType(), null);
            qp.addParam(parameterXML.getName(), dt, true);
        }
        // Each unit is added to the program before any of its parts are read, so operators built
        // later can reach the program through the unit.
        Iterator itr3 = qpXML.getUnit().iterator();
        while (itr3.hasNext()) {
            QueryProgramXML.UnitXML euXML = (QueryProgramXML.UnitXML)itr3.next();
            ExecutionUnit eu = new ExecutionUnit(qp);
            qp.addExecutionUnit(eu);
            // A fresh QPContext per unit means column names must resolve within the unit itself.
            QPContext qpContext = new QPContext(context, eu);
            // Parameter columns are created through the unit and registered first, so later
            // formals, expressions and operators with the same names reuse these Column objects.
            Iterator it2 = euXML.getParams().getColumn().iterator();
            while (it2.hasNext()) {
                ColumnXML cXML = (ColumnXML)it2.next();
                DataType dt = deSerializeDataType(cXML.getDataType(), qpContext);
                Param param = new Param(dt, cXML.getAsqlSourceName());
                Column column = eu.createSQLParam(cXML.getName(), dt, qp, cXML.getAsqlSourceName());
                param.setCorrespondingColumn(column);
                qpContext.getColumnMap().put(cXML.getName(), column);
            }
            // Formals are resolved against the column map, so a formal named like a parameter
            // reuses that parameter's Column; its author is then set to this unit and it is
            // registered under its name.
            Iterator it3 = euXML.getFormal2ActualMap().iterator();
            while (it3.hasNext()) {
                QueryProgramXML.UnitXML.Formal2ActualMapXML formal2ActualXML = (QueryProgramXML.UnitXML.Formal2ActualMapXML)it3.next();
                ColumnXML formalXML = formal2ActualXML.getFormal();
                Column formal = deSerializeColumn(formalXML, qpContext);
                formal.setAuthor(eu);
                qpContext.getColumnMap().put(formalXML.getName(), formal);
                // Column actuals are split by author name: those written by an execution unit are
                // bound immediately, those written by an operator are deferred because the
                // operator has not been rebuilt yet.
                if (formal2ActualXML.getIExprEntity().getValue() instanceof ColumnXML) {
                    ColumnXML actualXML = (ColumnXML)formal2ActualXML.getIExprEntity().getValue();
                    if (actualXML.getAuthorName().startsWith("ExecutionUnit")) {
                        Column actual = deSerializeColumn(actualXML, qpContext);
                        actual.setAuthor(eu);
                        qpContext.getColumnMap().put(actualXML.getName(), actual);
                        eu.addFormalParam(formal, actual);
                        continue;
                    }
                    // Actuals produced by an operator are bound once that operator is deserialized (see deSerializeAugment).
                    qpContext.getActual2FormalMap().put(actualXML.getName(), formal);
                }
                else {
                    // Non-column actuals such as literals or expressions only refer to columns
                    // already in the map, so they can be bound straight away.
                    IExprEntity actual = deSerializeIExprEntity(formal2ActualXML.getIExprEntity(), qpContext);
                    eu.addFormalParam(formal, actual);
                }
            }
            // Only the system column is created and registered here; the unit's own mapping is
            // filled in later by deSerializeAugment, keyed on the augment column's name.
            Iterator it4 = euXML.getPreComputedExprMappings().iterator();
            while (it4.hasNext()) {
                QueryProgramXML.UnitXML.PreComputedExprMappingsXML preComputedExprMappingXML = (QueryProgramXML.UnitXML.PreComputedExprMappingsXML)it4.next();
                ColumnXML sysColXML = preComputedExprMappingXML.getSystemCol();
                ColumnXML augColXML = preComputedExprMappingXML.getAugmentCol();
                final Column sysCol = deSerializeColumn(sysColXML, qpContext);
                sysCol.setAuthor(eu);
                qpContext.getColumnMap().put(sysCol.getName(), sysCol);
                qpContext.getPreComputedExprMap().put(augColXML.getName(), sysCol);
            }
            QueryProgramXML.UnitXML.LogicalXML logicalXML = euXML.getLogical();
            // Reading the operator tree registers the columns that operators produce, completes
            // deferred formal bindings and precomputed mappings, and makes the root operator
            // available to the construct steps below.
            deSerializeIExtractOperator(logicalXML.getIExtractOperator(), qpContext);
            new StepList(eu);
            Iterator it5 = euXML.getConstruct().getFlatValues().iterator();
            while (it5.hasNext()) {
                Object nxt = it5.next();
                if (!(nxt instanceof QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML)) {
                    throw new IllegalStateException("Unsupported Construct Step : " + nxt);
                }
                QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML fvsXML = (QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML) nxt;
                // Requires the logical plan to have a root operator by now, since every FlatValues
                // is attached to that operator's root output column.
                final FlatValues flatValues = new FlatValues(eu, eu.lep.getRootOperator().getRootOutputColumn());
                Iterator iter = fvsXML.getFlatColumn().iterator();
                while (iter.hasNext()) {
                    QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML.FlatColumnXML flatColumnXML = (QueryProgramXML.UnitXML.ConstructXML.FlatValuesXML.FlatColumnXML)iter.next();
                    // The QName of each flat column is rebuilt from the actuate SQL name after
                    // NCName escaping rather than from the written name.
                    final String xmlColumnName = flatColumnXML.getActuateSQLName();
                    final QName qName = new QName(NCName.escapeNCName(xmlColumnName));
                    final IExprEntity iExprEntity = deSerializeIExprEntity(flatColumnXML.getIExprEntity(), qpContext);
                    // A flat column without an expression entity is rejected, as
                    // deSerializeIExprEntity returns null only for a missing element.
                    if (iExprEntity == null) {
                        throw new IllegalStateException("iExprEntity cannot be null for a flatValue ");
                    }
                    final Value value = new Value(eu, iExprEntity);
                    final FlatValues.FlatColumn flatColumn = new FlatValues.FlatColumn(qName,flatColumnXML.getActuateSQLName() ,value);
                    flatValues.addFlatColumn(flatColumn);
                }
                eu.cp.add(flatValues);
            }
        }
        // The stage is set before sanity runs, so the check sees the program as a logical plan.
        qp.setCompilationState(QueryCompiler.LOGICAL_PLAN_STAGE);
        qp.sanity();
        return qp;
    }

    /**
     * Writes only scalar columns, yet numColumns records the size of the whole column list; for
     * three columns of which one is not scalar, numColumns is 3 and two column elements are
     * written. A null column list yields an empty schema element with no count.
     */
    static SchemaXML serializeSchema(final Schema schema, final ObjectFactory xmlOF) throws LocalizedException {
        SchemaXML schemaXML = xmlOF.createSchemaXML();
        if (schema.getColumns() != null) {
            schemaXML.setNumColumns(schema.getColumns().size());
            Iterator itr = schema.getColumns().iterator();
            while (itr.hasNext()) {
                Column c = (Column)itr.next();
                if (c.isScalar()) {
                    schemaXML.getColumn().add(serializeColumn(c, xmlOF));
                }
            }
        }
        return schemaXML;
    }

    /**
     * Ignores numColumns and builds the schema from the column elements in order, reusing columns
     * already registered under the same name.
     */
    static Schema deSerializeSchema(final SchemaXML schemaXML, final QPContext qpContext) throws LocalizedException {
        Schema schema = new Schema();
        Iterator itr = schemaXML.getColumn().iterator();
        while (itr.hasNext()) {
            ColumnXML columnXML = (ColumnXML)itr.next();
            schema.add(deSerializeColumn(columnXML, qpContext));
        }
        return schema;
    }

    /**
     * Writes the type name, its domain name and each facet. FacetDefinition is tested before Facet
     * because the reader's code shows it is a subtype of Facet; testing Facet first would write
     * definitions as plain facets and lose their type string.
     */
    static DataTypeXML serializeDataType(final DataType dataType, final ObjectFactory xmlOF) throws LocalizedException {
        DataTypeXML dataTypeXML = xmlOF.createDataTypeXML();
        dataTypeXML.setName(dataType.getName());
        dataTypeXML.setDomain(dataType.getDomain().getName());
        Iterator itr = dataType.getFacets().getFacetIterator();
        while (itr.hasNext()) {
            IFacets.IFacet fc = (IFacets.IFacet)itr.next();
            FacetXML facetXML;
            if (fc instanceof Facets.FacetDefinition) {
                facetXML = xmlOF.createFacetDefinitionXML();
                final String type = ((Facets.FacetDefinition)fc).getTypeString();
                ((FacetDefinitionXML)facetXML).setType(type);
            }
            else {
                if (!(fc instanceof Facets.Facet)) {
                    throw new IllegalStateException("Unsupported Facet : " + fc);
                }
                facetXML = xmlOF.createFacetXML();
            }
            facetXML.setName(fc.getName());
            // A facet with a null value is written without a value attribute, and the reader turns
            // that absence back into a null value.
            if (fc.getValue() != null) {
                facetXML.setValue(fc.getValue().toString());
            }
            dataTypeXML.getFacets().add(facetXML);
        }
        return dataTypeXML;
    }

    /**
     * Rebuilds the facets and asks NimbleDomain for the named type. Facet values are parsed as
     * int, so a value such as "12" works while a non-integer text throws NumberFormatException.
     * With no facet elements, facets stays null rather than empty. Any domain other than
     * NimbleDomain's, compared ignoring case, is rejected.
     */
    static DataType deSerializeDataType(final DataTypeXML dataTypeXML, final QPContext qpContext) throws LocalizedException {
        Facets facets = null;
        if (dataTypeXML.getFacets().size() > 0) {
            facets = new Facets();
            Iterator itr = dataTypeXML.getFacets().iterator();
            while (itr.hasNext()) {
                final Object objXML = itr.next();
                Facets.Facet facet;
                // FacetDefinitionXML is tested before FacetXML because it is assigned to a
                // FacetXML variable in serializeDataType and so is its subtype; the reverse order
                // would drop the type string.
                if (objXML instanceof FacetDefinitionXML) {
                    FacetDefinitionXML facetXML = (FacetDefinitionXML)objXML;
                    Integer value = (facetXML.getValue() == null) ? null : Integer.valueOf(Integer.parseInt(facetXML.getValue()));
                    facet = new Facets.FacetDefinition(facetXML.getName(), value, facetXML.getType());
                }
                else {
                    if (!(objXML instanceof FacetXML)) {
                        throw new IllegalStateException("Unsupported Facet : " + objXML);
                    }
                    FacetXML facetXML = (FacetXML)objXML;
                    Integer value = (facetXML.getValue() == null) ? null : Integer.valueOf(Integer.parseInt(facetXML.getValue()));
                    facet = new Facets.Facet(facetXML.getName(), value);
                }
                facets.addFacet(facet);
            }
        }
        if (!dataTypeXML.getDomain().equalsIgnoreCase(NimbleDomain.DOMAIN.getName())) {
            throw new IllegalStateException("Unsupported Domain in DataType : " + dataTypeXML.getDomain());
        }
        return NimbleDomain.DOMAIN.getDataType(dataTypeXML.getName(), facets);
    }

    /**
     * Copies URI, local name and prefix so the QName can be rebuilt exactly by
     * deSerializeQualifiedName.
     */
    static QualifiedNameXML serializeQualifiedName(final QName qname, final ObjectFactory xmlOF) throws LocalizedException {
        QualifiedNameXML qualifiedNameXML = xmlOF.createQualifiedNameXML();
        qualifiedNameXML.setURI(qname.getURI());
        qualifiedNameXML.setLocalName(qname.getLocalName());
        qualifiedNameXML.setPrefix(qname.getPrefix());
        return qualifiedNameXML;
    }

    static QName deSerializeQualifiedName(final QualifiedNameXML qualifiedNameXML, final QPContext qpContext) throws LocalizedException {
        return new QName(qualifiedNameXML.getURI(), qualifiedNameXML.getLocalName(), qualifiedNameXML.getPrefix());
    }

    /**
     * Picks the XML form by runtime type in the order Column, Literal, Sequence, Expr and wraps it
     * with the ObjectFactory method for that kind, so the element name records which kind it was.
     * Any other entity type is rejected.
     */
    static JAXBElement<? extends IExprEntityXML> serializeIExprEntity(final IExprEntity iExprEntity, final ObjectFactory xmlOF) throws LocalizedException {
        JAXBElement<? extends IExprEntityXML> iExprEntityXML = null;
        if (iExprEntity instanceof Column) {
            ColumnXML columnXML = serializeColumn((Column)iExprEntity, xmlOF);
            iExprEntityXML = xmlOF.createColumn(columnXML);
        }
        else if (iExprEntity instanceof Literal) {
            LiteralXML literalXML = serializeLiteral((Literal)iExprEntity, xmlOF);
            iExprEntityXML = xmlOF.createLiteral(literalXML);
        }
        else if (iExprEntity instanceof Sequence) {
            SequenceXML sequenceXML = serializeSequence((Sequence)iExprEntity, xmlOF);
            iExprEntityXML = xmlOF.createSequence(sequenceXML);
        }
        else {
            if (!(iExprEntity instanceof Expr)) {
                throw new IllegalStateException("Unrecognised Expression Entity: " + iExprEntity);
            }
            ExprXML exprXML = serializeExpr((Expr)iExprEntity, xmlOF);
            iExprEntityXML = xmlOF.createExpr(exprXML);
        }
        return iExprEntityXML;
    }

    /**
     * A missing element yields null; callers that need a value, such as FlatValues reading, check
     * for it. Otherwise the wrapped value's XML class selects the matching reader, and unknown
     * kinds are rejected.
     */
    static IExprEntity deSerializeIExprEntity(final JAXBElement<? extends IExprEntityXML> jexprEntityXML, final QPContext qpContext) throws LocalizedException {
        if (jexprEntityXML == null) {
            return null;
        }
        IExprEntityXML iExprEntityXML = jexprEntityXML.getValue();
        IExprEntity iExprEntity;
        if (iExprEntityXML instanceof ColumnXML) {
            iExprEntity = deSerializeColumn((ColumnXML)iExprEntityXML, qpContext);
        }
        else if (iExprEntityXML instanceof LiteralXML) {
            iExprEntity = deSerializeLiteral((LiteralXML)iExprEntityXML, qpContext);
        }
        else if (iExprEntityXML instanceof SequenceXML) {
            iExprEntity = deSerializeSequence((SequenceXML)iExprEntityXML, qpContext);
        }
        else {
            if (!(iExprEntityXML instanceof ExprXML)) {
                throw new IllegalStateException("Unrecognised Expression Entity: " + iExprEntityXML);
            }
            iExprEntity = deSerializeExpr((ExprXML)iExprEntityXML, qpContext);
        }
        return iExprEntity;
    }

    /**
     * Null literals carry only the data type and an isNull flag. Date-time values use a fixed
     * pattern with SimpleDateFormat in the JVM's default locale and time zone; other values are
     * written with toString.
     */
    static LiteralXML serializeLiteral(final Literal lt, final ObjectFactory xmlOF) throws LocalizedException {
        LiteralXML ltXML = xmlOF.createLiteralXML();
        ltXML.setDataType(serializeDataType(lt.getDataType(), xmlOF));
        if (NimbleDomain.isNullLiteral(lt)) {
            ltXML.setIsNull(true);
        }
        else if (lt.getDataType() == NimbleDomain.DT_DATETIME) {
            SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
            ltXML.setValue(sf.format((Date)lt.getValue()));
        }
        else {
            ltXML.setValue(lt.getValue().toString());
        }
        return ltXML;
    }

    /**
     * The type decides how the text is parsed: boolean, integer, decimal, string, float or
     * date-time. An absent isNull flag counts as false. Bad numeric text throws
     * NumberFormatException, a date-time that does not match the writer's pattern becomes
     * IllegalStateException, and any other type is rejected.
     */
    static Literal deSerializeLiteral(final LiteralXML ltXML, final QPContext qpContext) throws LocalizedException {
        Literal lt = null;
        final DataType dt = deSerializeDataType(ltXML.getDataType(), qpContext);
        if (ltXML.isIsNull() != null && (boolean)ltXML.isIsNull()) {
            lt = NimbleDomain.getNullLiteral(dt);
        }
        else if (dt.equals(NimbleDomain.DT_BOOLEAN)) {
            // Boolean parsing yields true only for "true" in any letter case, so any other text
            // becomes false rather than an error.
            lt = new Literal(dt, new Boolean(ltXML.getValue()));
        }
        else if (dt.equals(NimbleDomain.DT_INTEGER)) {
            lt = new Literal(dt, new Integer(ltXML.getValue()));
        }
        else if (dt.equals(NimbleDomain.DT_DECIMAL)) {
            lt = new Literal(dt, new BigDecimal(ltXML.getValue()));
        }
        else if (dt.equals(NimbleDomain.DT_STRING)) {
            lt = new Literal(dt, new String(ltXML.getValue()));
        }
        else if (dt.equals(NimbleDomain.DT_FLOAT)) {
            lt = new Literal(dt, new Double(ltXML.getValue()));
        }
        else {
            if (!dt.equals(NimbleDomain.DT_DATETIME)) {
                throw new IllegalStateException("Unknown data type : " + ltXML.getDataType());
            }
            try {
                SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
                lt = new Literal(dt, sf.parse(ltXML.getValue()));
            }
            catch (ParseException pe) {
                throw new IllegalStateException("Could not parse date " + ltXML.getValue() + pe);
            }
        }
        return lt;
    }

    /**
     * Table and column are stored by name only and are omitted when null; the reader resolves them
     * through the column map.
     */
    static SequenceXML serializeSequence(final Sequence sequence, final ObjectFactory xmlOF) throws LocalizedException {
        SequenceXML sequenceXML = xmlOF.createSequenceXML();
        sequenceXML.setDataType(serializeDataType(sequence.getDataType(), xmlOF));
        if (sequence.getTable() != null) {
            sequenceXML.setTableName(sequence.getTable().getName());
        }
        if (sequence.getColumn() != null) {
            sequenceXML.setColumnName(sequence.getColumn().getName());
        }
        return sequenceXML;
    }

    /**
     * The column must resolve by name in the current unit or reading fails. When no table name
     * resolves, the table is taken as the parent of the column in the root operator's root schema,
     * which requires the unit's logical plan to have a root operator at that point.
     */
    static Sequence deSerializeSequence(final SequenceXML sequenceXML, final QPContext qpContext) throws LocalizedException {
        Column table = null;
        Column column = null;
        if (sequenceXML.getColumnName() != null) {
            column = qpContext.getColumnMap().get(sequenceXML.getColumnName());
        }
        if (sequenceXML.getTableName() != null) {
            table = qpContext.getColumnMap().get(sequenceXML.getTableName());
        }
        if (table == null && column != null) {
            table = qpContext.getEu().lep.getRootOperator().getRootSchema().getParentColumn(column);
        }
        if (column == null) {
            throw new IllegalStateException("Column value in sequence cannot be null : " + sequenceXML);
        }
        return new Sequence(table, column);
    }

    /**
     * Besides name, source name and type, this writes author id, author name and cost figures;
     * deSerializeQueryProgram reads only the author name, to choose how a formal's actual is
     * bound, and no reader here restores the cost figures.
     */
    static ColumnXML serializeColumn(final Column col, final ObjectFactory xmlOF) throws LocalizedException {
        ColumnXML colXML = xmlOF.createColumnXML();
        colXML.setName(col.getName());
        colXML.setAsqlSourceName(col.getASQLSourceName());
        colXML.setAuthor(col.getAuthorID());
        colXML.setAuthorName(col.getAuthorName());
        colXML.setDistinctValueCount(col.getCostInfo().getDistinctValuesCount());
        if (col.getCostInfo().getMaxValue() != null) {
            colXML.setMaxValue(col.getCostInfo().getMaxValue().toString());
        }
        if (col.getCostInfo().getMinValue() != null) {
            colXML.setMinValue(col.getCostInfo().getMinValue().toString());
        }
        colXML.setDataType(serializeDataType(col.getDataType(), xmlOF));
        return colXML;
    }

    /**
     * Columns are identified by name inside a unit: an existing entry is returned as is, even if
     * the XML type differs. A new Column is not registered here, so callers put it into the map
     * themselves when later references must reach it.
     */
    static Column deSerializeColumn(final ColumnXML columnXML, final QPContext qpContext) throws LocalizedException {
        Column column;
        if (qpContext.getColumnMap().containsKey(columnXML.getName())) {
            column = qpContext.getColumnMap().get(columnXML.getName());
        }
        else {
            DataType dataType = deSerializeDataType(columnXML.getDataType(), qpContext);
            column = new Column(columnXML.getName(), null, dataType, columnXML.getAsqlSourceName());
        }
        return column;
    }

    /**
     * Writes the function's name, domain and declared return type plus every operand recursively,
     * in operand order.
     */
    static ExprXML serializeExpr(final Expr expr, final ObjectFactory xmlOF) throws LocalizedException {
        ExprXML exprXML = xmlOF.createExprXML();
        exprXML.setDataType(serializeDataType(expr.getDataType(), xmlOF));
        ExprXML.FunctionXML fXML = xmlOF.createExprXMLFunctionXML();
        fXML.setName(expr.getFunctionName());
        fXML.setDomain(expr.getFunction().getDomain().getName());
        fXML.setReturnType(expr.getFunction().getReturnType().getDataTypeDecl());
        exprXML.setFunction(fXML);
        ExprXML.OperandsXML opsXML = xmlOF.createExprXMLOperandsXML();
        Iterator itr = expr.getOperands().iterator();
        while (itr.hasNext()) {
            IExprEntity entity = (IExprEntity)itr.next();
            opsXML.getIExprEntity().add(serializeIExprEntity(entity, xmlOF));
        }
        exprXML.setOperands(opsXML);
        return exprXML;
    }

    /**
     * Looks the function up in NimbleDomain by name alone; the written return type is not used,
     * and any other domain is rejected. Operands are added in the stored order, so argument
     * positions are preserved.
     */
    static Expr deSerializeExpr(final ExprXML exprXML, final QPContext qpContext) throws LocalizedException {
        if (!exprXML.getFunction().getDomain().equalsIgnoreCase(NimbleDomain.DOMAIN.getName())) {
            throw new IllegalStateException("Unsupported Domain in Expr : " + exprXML.getFunction().getDomain());
        }
        Function function = NimbleDomain.DOMAIN.getFunction(exprXML.getFunction().getName(), null);
        Expr expr = new Expr(function);
        Iterator itr = exprXML.getOperands().getIExprEntity().iterator();
        while (itr.hasNext()) {
            JAXBElement<? extends IExprEntityXML> nxt = (JAXBElement)itr.next();
            IExprEntity operand = deSerializeIExprEntity(nxt, qpContext);
            expr.addOperand(operand);
        }
        return expr;
    }

    /**
     * Serializes children before the parent, at most two of them, using getOperand() for the first
     * and getOperand(1) for the second. After the type-specific element is built, the common id,
     * type and target fields are filled in and the children are attached in left, right order,
     * which is the order the reader relies on.
     */
    static JAXBElement<? extends IExtractOperatorXML> serializeIExtractOperator(final IExtractOperator op, final ObjectFactory xmlOF) throws LocalizedException {
        JAXBElement<? extends IExtractOperatorXML> leftOpXML = null;
        JAXBElement<? extends IExtractOperatorXML> rightOpXML = null;
        switch (op.getNumOperands()) {
            case 0: {
                break;
            }
            case 1: {
                leftOpXML = serializeIExtractOperator(op.getOperand(), xmlOF);
                break;
            }
            case 2: {
                leftOpXML = serializeIExtractOperator(op.getOperand(), xmlOF);
                rightOpXML = serializeIExtractOperator(op.getOperand(1), xmlOF);
                break;
            }
            default: {
                throw new IllegalStateException("Multiple Operands not supported : " + op);
            }
        }
        JAXBElement<? extends IExtractOperatorXML> exopXML;
        // The stored type code is what the reader switches on to cast the element back to its
        // concrete class, so it must agree with the element kind chosen here.
        switch (op.type) {
            case IExtractOperator.DUP: {
                DupXML dupXML = serializeDup((Dup)op, xmlOF);
                exopXML = xmlOF.createDup(dupXML);
                break;
            }
            case IExtractOperator.ONE_EMPTY_TUPLE: {
                OneEmptyTupleXML oneEmptyTupleXML = serializeOneEmptyTuple((OneEmptyTuple)op, xmlOF);
                exopXML = xmlOF.createOneEmptyTuple(oneEmptyTupleXML);
                break;
            }
            case IExtractOperator.AUGMENT: {
                AugmentXML augmentXML = serializeAugment((Augment)op, xmlOF);
                exopXML = xmlOF.createAugment(augmentXML);
                break;
            }
            case IExtractOperator.PROJECT: {
                ProjectXML projectXML = serializeProject((Project)op, xmlOF);
                exopXML = xmlOF.createProject(projectXML);
                break;
            }
            case IExtractOperator.SELECT: {
                SelectXML selectXML = serializeSelect((Select)op, xmlOF);
                exopXML = xmlOF.createSelect(selectXML);
                break;
            }
            case IExtractOperator.SORT: {
                SortXML sortXML = serializeSort((Sort)op, xmlOF);
                exopXML = xmlOF.createSort(sortXML);
                break;
            }
            case IExtractOperator.LJOIN: {
                LJoinXML lJoinXML = serializeLJoin((LJoin)op, xmlOF);
                exopXML = xmlOF.createLJoin(lJoinXML);
                break;
            }
            case IExtractOperator.LNEST: {
                LNestXML lNestXML = serializeLNest((LNest)op, xmlOF);
                exopXML = xmlOF.createLNest(lNestXML);
                break;
            }
            case IExtractOperator.LRELDATA: {
                LRelDataXML lRelDataXML = serializeLRelData((LRelData)op, xmlOF);
                exopXML = xmlOF.createLRelData(lRelDataXML);
                break;
            }
            case IExtractOperator.LUNION: {
                LUnionXML lUnionXML = serializeLUnion((LUnion)op, xmlOF);
                exopXML = xmlOF.createLUnion(lUnionXML);
                break;
            }
            default: {
                throw new IllegalStateException("Unrecognised logical operator: " + op);
            }
        }
        exopXML.getValue().setId(op.getId());
        exopXML.getValue().setType(op.type);
        // The target address is written as dot-separated integers, or left empty, matching the
        // split and integer parsing in deSerializeIExtractOperator.
        exopXML.getValue().setTargetAddress(op.serializeTargetAddress());
        exopXML.getValue().setTargetInputColumnName(op.serializeTargetInputColumn());
        exopXML.getValue().setTargetOutputColumnName(op.serializeTargetOutputColumn());
        switch (op.getNumOperands()) {
            case 0: {
                break;
            }
            case 1: {
                exopXML.getValue().getIExtractOperator().add(leftOpXML);
                break;
            }
            case 2: {
                exopXML.getValue().getIExtractOperator().add(leftOpXML);
                exopXML.getValue().getIExtractOperator().add(rightOpXML);
                break;
            }
            default: {
                throw new IllegalStateException("Multiple Operands not supported : " + op);
            }
        }
        return exopXML;
    }

    /**
     * Rebuilds operators bottom-up: children first, so the columns they register are in the map
     * when the parent looks up names, then the parent, then the links between them. An element
     * with more than two children is rejected.
     */
    static IExtractOperator deSerializeIExtractOperator(final JAXBElement<? extends IExtractOperatorXML> exopXML, final QPContext qpContext) throws LocalizedException {
        IExtractOperator op = null;
        IExtractOperatorXML opXML = exopXML.getValue();
        IExtractOperator leftOp = null;
        IExtractOperator rightOp = null;
        // A join's outer-reference keys are registered before its children are read, so references
        // to those names inside the children resolve to the same Column objects; each key is
        // authored by the current unit.
        if (opXML.getType() == IExtractOperator.LJOIN) {
            Iterator it = ((LJoinXML)opXML).getOuterRefMap().iterator();
            while (it.hasNext()) {
                LJoinXML.OuterRefMapXML outerRefXML = (LJoinXML.OuterRefMapXML)it.next();
                final Column key = deSerializeColumn(outerRefXML.getKey(), qpContext);
                if (key == null) {
                    throw new IllegalStateException("Column not found : " + outerRefXML.getKey());
                }
                key.setAuthor(qpContext.getEu());
                qpContext.getColumnMap().put(outerRefXML.getKey().getName(), key);
            }
        }
        switch (opXML.getIExtractOperator().size()) {
            case 0: {
                break;
            }
            case 1: {
                leftOp = deSerializeIExtractOperator((JAXBElement)opXML.getIExtractOperator().get(0), qpContext);
                break;
            }
            case 2: {
                leftOp = deSerializeIExtractOperator((JAXBElement)opXML.getIExtractOperator().get(0), qpContext);
                rightOp = deSerializeIExtractOperator((JAXBElement)opXML.getIExtractOperator().get(1), qpContext);
                break;
            }
            default: {
                throw new IllegalStateException("More than 2 Operands are not supported :" + opXML);
            }
        }
        switch (opXML.getType()) {
            case IExtractOperator.DUP: {
                op = deSerializeDup((DupXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.ONE_EMPTY_TUPLE: {
                op = deSerializeOneEmptyTuple((OneEmptyTupleXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.AUGMENT: {
                op = deSerializeAugment((AugmentXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.PROJECT: {
                op = deSerializeProject((ProjectXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.SELECT: {
                op = deSerializeSelect((SelectXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.SORT: {
                op = deSerializeSort((SortXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.LJOIN: {
                op = deSerializeLJoin((LJoinXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.LNEST: {
                op = deSerializeLNest((LNestXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.LRELDATA: {
                op = deSerializeLRelData((LRelDataXML)opXML, qpContext);
                break;
            }
            case IExtractOperator.LUNION: {
                op = deSerializeLUnion((LUnionXML)opXML, qpContext);
                break;
            }
            default: {
                throw new IllegalStateException("Unrecognised logical operator: " + opXML);
            }
        }
        // Links exist only when there are children. With an empty target address the left child
        // attaches at its root output column; otherwise the address picks a column inside its root
        // schema. A right child always attaches as operand 1.
        if (opXML.getIExtractOperator().size() > 0) {
            final String listStr = opXML.getTargetAddress();
            if (listStr == null || listStr.trim().length() == 0) {
                op.setOperand(leftOp, leftOp.getRootOutputColumn());
                if (opXML.getIExtractOperator().size() == 2) {
                    op.setOperand(rightOp, 1);
                }
            }
            else {
                // The address is split on dots into a path of indexes, e.g. "0.2" becomes [0, 2]
                // and is resolved with leftOp.getRootSchema().getColumn; text that is not an
                // integer throws NumberFormatException, and a path that finds no column is
                // rejected.
                final String[] temp = listStr.split("\\.");
                final List<Integer> targetAddress = new ArrayList<Integer>();
                for (int i = 0; i < temp.length; ++i) {
                    targetAddress.add(new Integer(temp[i]));
                }
                final Column targetInputColumn = leftOp.getRootSchema().getColumn(targetAddress);
                if (targetInputColumn == null) {
                    throw new IllegalStateException("Could not find targetInputColumn for " + opXML);
                }
                op.setOperand(leftOp, targetInputColumn);
                if (opXML.getIExtractOperator().size() == 2) {
                    op.setOperand(rightOp, 1);
                }
                // Only the addressed case registers the operator's target output column under its
                // written name, so later operators can refer to it.
                qpContext.getColumnMap().put(opXML.getTargetOutputColumnName(), op.getTargetOutputColumn());
            }
        }
        return op;
    }

    /**
     * Stores the move flag and the original column's name; the reader needs that name already
     * registered.
     */
    static DupXML serializeDup(final Dup dup, final ObjectFactory xmlOF) throws LocalizedException {
        DupXML dupXML = xmlOF.createDupXML();
        dupXML.setIsMove(dup.isMove());
        dupXML.setOrigColumnName(dup.getOrigColumn().getName());
        return dupXML;
    }

    /**
     * The original column must already be in the unit's map, normally registered by a child or an
     * earlier part of the unit, otherwise reading fails.
     */
    static IExtractOperator deSerializeDup(final DupXML dupXML, final QPContext qpContext) throws LocalizedException {
        final Column origColumn = qpContext.getColumnMap().get(dupXML.getOrigColumnName());
        if (origColumn == null) {
            throw new IllegalStateException("Could not find origColumn used in Dup : " + dupXML.getOrigColumnName());
        }
        return new Dup(qpContext.getEu().lep, null, origColumn, dupXML.isIsMove());
    }

    /**
     * The element has no fields of its own; only the common operator fields written by
     * serializeIExtractOperator describe it.
     */
    static OneEmptyTupleXML serializeOneEmptyTuple(final OneEmptyTuple oneEmptyTuple, final ObjectFactory xmlOF) throws LocalizedException {
        return xmlOF.createOneEmptyTupleXML();
    }

    static IExtractOperator deSerializeOneEmptyTuple(final OneEmptyTupleXML oneEmptyTupleXML, final QPContext qpContext) throws LocalizedException {
        return new OneEmptyTuple(qpContext.getEu().lep);
    }

    /**
     * Stores the computed expression, the new column it produces and the required-label flag.
     */
    static AugmentXML serializeAugment(final Augment augment, final ObjectFactory xmlOF) throws LocalizedException {
        AugmentXML augmentXML = xmlOF.createAugmentXML();
        augmentXML.setIExprEntity(serializeIExprEntity(augment.getExprEntity(), xmlOF));
        augmentXML.setNewColumn(serializeColumn(augment.getNewColumn(), xmlOF));
        augmentXML.setIsRequiredLabel(augment.isRequriedLabel);
        return augmentXML;
    }

    /**
     * Registers the new column before reading its expression, then completes two deferred bindings
     * keyed by its name: a precomputed mapping becomes system column to this new column on the
     * unit, and a formal waiting for an operator-produced actual is bound to it. Deferred formals
     * whose actual is produced by another operator kind are not bound by any reader in this class.
     */
    static IExtractOperator deSerializeAugment(final AugmentXML augmentXML, final QPContext qpContext) throws LocalizedException {
        Column newColumn = deSerializeColumn(augmentXML.getNewColumn(), qpContext);
        qpContext.getColumnMap().put(augmentXML.getNewColumn().getName(), newColumn);
        IExprEntity expr = deSerializeIExprEntity(augmentXML.getIExprEntity(), qpContext);
        final Augment augment = new Augment(qpContext.getEu().lep, null, expr, newColumn);
        augment.isRequriedLabel = augmentXML.isIsRequiredLabel();
        if (qpContext.getPreComputedExprMap().containsKey(augmentXML.getNewColumn().getName())) {
            final Object sysCol = qpContext.getPreComputedExprMap().get(augmentXML.getNewColumn().getName());
            qpContext.getEu().getPreComputedExprMappings().remove(sysCol);
            qpContext.getEu().getPreComputedExprMappings().put(sysCol, newColumn);
        }
        if (qpContext.getActual2FormalMap().containsKey(augmentXML.getNewColumn().getName())) {
            final Column formal = (Column)qpContext.getActual2FormalMap().get(augmentXML.getNewColumn().getName());
            qpContext.getEu().addFormalParam(formal, newColumn);
        }
        return augment;
    }

    /**
     * isReordering is written as false when the project has no input columns; the reader does not
     * read this flag back.
     */
    static ProjectXML serializeProject(final Project project, final ObjectFactory xmlOF) throws LocalizedException {
        ProjectXML projectXML = xmlOF.createProjectXML();
        projectXML.setProjectedSchema(serializeSchema(project.getTargetSchema(), xmlOF));
        projectXML.setIsReordering((project.getInputColumns() == null) ? false : project.isReordering());
        return projectXML;
    }

    /**
     * Rebuilds the target schema by name lookup, so projected columns already registered reuse the
     * same objects and unknown ones become new unregistered columns.
     */
    static IExtractOperator deSerializeProject(final ProjectXML projectXML, final QPContext qpContext) throws LocalizedException {
        Schema projectedSchema = deSerializeSchema(projectXML.getProjectedSchema(), qpContext);
        return new Project(qpContext.getEu().lep, null, projectedSchema);
    }

    static SelectXML serializeSelect(final Select select, final ObjectFactory xmlOF) throws LocalizedException {
        SelectXML selectXML = xmlOF.createSelectXML();
        selectXML.setIExprEntity(serializeIExprEntity(select.getExpr(), xmlOF));
        return selectXML;
    }

    static IExtractOperator deSerializeSelect(final SelectXML selectXML, final QPContext qpContext) throws LocalizedException {
        IExprEntity expr = deSerializeIExprEntity(selectXML.getIExprEntity(), qpContext);
        return new Select(qpContext.getEu().lep, null, expr);
    }

    /**
     * Each sort column is stored by name with the direction as "asc" or "desc".
     */
    static SortXML serializeSort(final Sort sort, final ObjectFactory xmlOF) throws LocalizedException {
        SortXML sortXML = xmlOF.createSortXML();
        Iterator itr = sort.getSortColumns().iterator();
        while (itr.hasNext()) {
            SortXML.SortColumnsXML scXML = xmlOF.createSortXMLSortColumnsXML();
            Sort.SortColumn sortColumn = (Sort.SortColumn)itr.next();
            scXML.setColumnName(sortColumn.column.getName());
            scXML.setDirection((sortColumn.direction == Sort.DIRECTION_ASCENDING) ? "asc" : "desc");
            sortXML.getSortColumns().add(scXML);
        }
        return sortXML;
    }

    /**
     * Direction is read ignoring case; any text other than "asc" becomes descending. Each sort
     * column must already be registered in the unit's map, and columns are added in the stored
     * order, which keeps the sort key priority.
     */
    static IExtractOperator deSerializeSort(final SortXML sortXML, final QPContext qpContext) throws LocalizedException {
        Sort sort = new Sort(qpContext.getEu().lep);
        Iterator itr = sortXML.getSortColumns().iterator();
        while (itr.hasNext()) {
            SortXML.SortColumnsXML scXML = (SortXML.SortColumnsXML)itr.next();
            int direction = scXML.getDirection().equalsIgnoreCase("asc") ? Sort.DIRECTION_ASCENDING : Sort.DIRECTION_DESCENDING;
            Column col = qpContext.getColumnMap().get(scXML.getColumnName());
            if (col == null) {
                throw new IllegalStateException("Could not find sortColumn used in Sort : " + scXML.getColumnName());
            }
            sort.addSortColumn(col, direction);
        }
        return sort;
    }

    /**
     * Writes join flags and options, the optional join condition, argument columns and the
     * outer-reference map. The nest column name is written only for nesting joins, and the
     * condition element is omitted when there is no expression.
     */
    static LJoinXML serializeLJoin(final LJoin lJoin, final ObjectFactory xmlOF) throws LocalizedException {
        LJoinXML lJoinXML = xmlOF.createLJoinXML();
        lJoinXML.setNested(lJoin.isNesting());
        if (lJoin.isNesting()) {
            lJoinXML.setNestColumnName(lJoin.getNestingColumn().getName());
        }
        lJoinXML.setPreserve(lJoin.getPreserveOrder());
        lJoinXML.setAlgorithm(LJoin.algorithmToString(lJoin.getAlgorithm()));
        lJoinXML.setIsOuterJoin(lJoin.isOuter);
        lJoinXML.setGeneratedOETLJoin(lJoin.isGeneratedOETLJoin());
        lJoinXML.setLeftToRightJoinCardinality(IJoinOperator.IJoinOptOptions.IJoinCardinality.optionToString(lJoin.getL2RCardinality().getJoinCardinality()));
        lJoinXML.setRightToLeftJoinCardinality(IJoinOperator.IJoinOptOptions.IJoinCardinality.optionToString(lJoin.getR2LCardinality().getJoinCardinality()));
        lJoinXML.setOptionalType(IJoinOperator.IJoinOptOptions.optionalToString(lJoin.getOptionalType()));
        if (lJoin.getExpr() != null) {
            LJoinXML.JoinConditionXML jcXML = xmlOF.createLJoinXMLJoinConditionXML();
            jcXML.setIExprEntity(serializeIExprEntity(lJoin.getExpr(), xmlOF));
            lJoinXML.setJoinCondition(jcXML);
        }
        Iterator args = lJoin.getArgumentColumns().iterator();
        while (args.hasNext()) {
            Column arg = (Column)args.next();
            ColumnXML columnXML = serializeColumn(arg, xmlOF);
            lJoinXML.getArguments().add(columnXML);
        }
        if (lJoin.getOuterRefMap() != null) {
            Iterator itr = lJoin.getOuterRefMap().entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                LJoinXML.OuterRefMapXML outerRefXML = xmlOF.createLJoinXMLOuterRefMapXML();
                outerRefXML.setKey(serializeColumn((Column)entry.getKey(), xmlOF));
                outerRefXML.setValue(serializeColumn((Column)entry.getValue(), xmlOF));
                lJoinXML.getOuterRefMap().add(outerRefXML);
            }
        }
        return lJoinXML;
    }

    /**
     * The nesting constructor is used only when the join is nested and a nest column name is
     * present. A non-NONE optional type also marks the whole program as using optional joins, and
     * a generated OETL join is set as the unit's OETL root operator.
     */
    static IExtractOperator deSerializeLJoin(final LJoinXML lJoinXML, final QPContext qpContext) throws LocalizedException {
        LJoin lJoin;
        if (lJoinXML.isNested() && lJoinXML.getNestColumnName() != null) {
            lJoin = new LJoin(qpContext.getEu().lep, null, null, lJoinXML.getNestColumnName());
        }
        else {
            lJoin = new LJoin(qpContext.getEu().lep, null, null);
        }
        lJoin.setPreserveOrder(lJoinXML.isPreserve());
        lJoin.setAlgorithm(LJoin.getAlgorithm(lJoinXML.getAlgorithm()));
        lJoin.setOuterJoin(lJoinXML.isIsOuterJoin());
        lJoin.setGeneratedOETLJoin(lJoinXML.isGeneratedOETLJoin());
        ((LJoin.JoinCardinality)lJoin.getL2RCardinality()).setJoinCardinality(IJoinOperator.IJoinOptOptions.IJoinCardinality.stringToOption(lJoinXML.getLeftToRightJoinCardinality()));
        ((LJoin.JoinCardinality)lJoin.getR2LCardinality()).setJoinCardinality(IJoinOperator.IJoinOptOptions.IJoinCardinality.stringToOption(lJoinXML.getRightToLeftJoinCardinality()));
        lJoin.setOptionalType(IJoinOperator.IJoinOptOptions.stringToOptional(lJoinXML.getOptionalType()));
        if (lJoin.getOptionalType() != IJoinOperator.IJoinOptOptions.NONE_OPTIONAL) {
            lJoin.getQueryProgram().setUsesOptional(true);
        }
        if (lJoinXML.getJoinCondition() != null) {
            IExprEntity exprEntity = deSerializeIExprEntity(lJoinXML.getJoinCondition().getIExprEntity(), qpContext);
            lJoin.setExpr(exprEntity);
        }
        // Argument columns are resolved only by name and must already be registered, normally by
        // the join's children.
        Iterator args = lJoinXML.getArguments().iterator();
        while (args.hasNext()) {
            ColumnXML columnXML = (ColumnXML)args.next();
            Column column = qpContext.getColumnMap().get(columnXML.getName());
            if (column == null) {
                throw new IllegalStateException("Could not find column used in lJoin argument : " + columnXML.getName());
            }
            lJoin.addArgument(column);
        }
        if (lJoin.isGeneratedOETLJoin()) {
            qpContext.getEu().setOETLJoinRootOperator(lJoin);
        }
        // Keys were registered before the children were read, so they resolve; values are looked
        // up by name and put into the map as found.
        if (lJoinXML.getOuterRefMap().size() > 0) {
            final Map outerRefMap = new HashMap();
            Iterator it = lJoinXML.getOuterRefMap().iterator();
            while (it.hasNext()) {
                LJoinXML.OuterRefMapXML outerRefXML = (LJoinXML.OuterRefMapXML)it.next();
                final Column key = qpContext.getColumnMap().get(outerRefXML.getKey().getName());
                final Column value = qpContext.getColumnMap().get(outerRefXML.getValue().getName());
                outerRefMap.put(key, value);
            }
            lJoin.setOuterRefMap(outerRefMap);
        }
        return lJoin;
    }

    /**
     * Stores the nest column name, the distinct flag and grouping column names in order.
     */
    static LNestXML serializeLNest(final LNest lNest, final ObjectFactory xmlOF) throws LocalizedException {
        LNestXML lNestXML = xmlOF.createLNestXML();
        lNestXML.setNestColumnName(lNest.getNestColumn().getName());
        lNestXML.setIsDistinct(lNest.isDistinct());
        Iterator itr = lNest.getGroupingColumns().iterator();
        while (itr.hasNext()) {
            Column groupingColumn = (Column)itr.next();
            lNestXML.getGroupingColumnNames().add(groupingColumn.getName());
        }
        return lNestXML;
    }

    /**
     * The nest column made by the constructor is registered under the written name before grouping
     * columns are looked up; each grouping column must already be in the map or reading fails.
     */
    static IExtractOperator deSerializeLNest(final LNestXML lNestXML, final QPContext qpContext) throws LocalizedException {
        LNest lNest = new LNest(qpContext.getEu().lep, null, lNestXML.getNestColumnName());
        lNest.setIsDistinct(lNestXML.isIsDistinct());
        qpContext.getColumnMap().put(lNestXML.getNestColumnName(), lNest.getNestColumn());
        Iterator itr = lNestXML.getGroupingColumnNames().iterator();
        while (itr.hasNext()) {
            String groupingColumnName = (String)itr.next();
            Column groupingColumn = qpContext.getColumnMap().get(groupingColumnName);
            if (groupingColumn == null) {
                throw new IllegalStateException("Could not find groupingColumn used in lNest : " + groupingColumnName);
            }
            lNest.addGroupingColumn(groupingColumn);
        }
        return lNest;
    }

    /**
     * Writes the table column's QName, the data source as a qualified ObjectName, each relational
     * column with its QName and names, and every parameter expression. A primary-key flag is
     * written only when the column is a key, so its absence means false on reading.
     */
    static LRelDataXML serializeLRelData(final LRelData lreldata, final ObjectFactory xmlOF) throws LocalizedException {
        LRelDataXML lXML = xmlOF.createLRelDataXML();
        lXML.setQName(serializeQualifiedName(lreldata.getTableColumn().getName(), xmlOF));
        lXML.setDataSourceName(((ObjectName)lreldata.getDataSource()).getQualifiedName());
        lXML.setIsNative(lreldata.isNative());
        lXML.setCardinality(lreldata.getCardinality());
        lXML.setSourceColumnName(lreldata.getTableColumn().getSourceColumnName());
        lXML.setActuateColumnName(lreldata.getTableColumn().getActuateColumnName());
        for (int i = 0; i < lreldata.getNumRelDataColumns(); ++i) {
            LRelData.RelDataColumn relDataColumn = lreldata.getRelDataColumn(i);
            LRelDataXML.RelDataColumnXML relDataColumnXML = xmlOF.createLRelDataXMLRelDataColumnXML();
            relDataColumnXML.setQName(serializeQualifiedName(relDataColumn.getName(), xmlOF));
            relDataColumnXML.setSourceColumnName(relDataColumn.getSourceColumnName());
            relDataColumnXML.setActuateColumnName(relDataColumn.getActuateColumnName());
            relDataColumnXML.setColumn(serializeColumn(relDataColumn.getColumn(), xmlOF));
            if (lreldata.getPrimaryKeys().contains(relDataColumn.getColumn())) {
                relDataColumnXML.setIsPrimaryKey(true);
            }
            lXML.getRelDataColumn().add(relDataColumnXML);
        }
        Iterator itr = lreldata.getParameters().iterator();
        while (itr.hasNext()) {
            IExprEntity exp = (IExprEntity)itr.next();
            lXML.getIExprEntity().add(serializeIExprEntity(exp, xmlOF));
        }
        return lXML;
    }

    /**
     * Each relational column is authored by this operator and registered under its name so parent
     * operators can find it. Parameters are added in order, and column parameters are also
     * attached as uses. The data source is opened and closed on the program after all columns and
     * parameters are in place.
     */
    static IExtractOperator deSerializeLRelData(final LRelDataXML lRelDataXML, final QPContext qpContext) throws LocalizedException {
        LRelData lRelData = null;
        final ObjectName dsName = ObjectName.createName(lRelDataXML.getDataSourceName());
        final QueryProgram qp = qpContext.getEu().getQueryProgram();
        lRelData = new LRelData(qpContext.getEu().lep, dsName, deSerializeQualifiedName(lRelDataXML.getQName(), qpContext), lRelDataXML.getSourceColumnName(), lRelDataXML.getActuateColumnName());
        lRelData.setNative(lRelDataXML.isIsNative());
        lRelData.setCardinality(lRelDataXML.getCardinality());
        Iterator itr = lRelDataXML.getRelDataColumn().iterator();
        while (itr.hasNext()) {
            LRelDataXML.RelDataColumnXML relDataColumnXML = (LRelDataXML.RelDataColumnXML)itr.next();
            final Column col = deSerializeColumn(relDataColumnXML.getColumn(), qpContext);
            col.setAuthor(lRelData);
            qpContext.getColumnMap().put(relDataColumnXML.getColumn().getName(), col);
            lRelData.addRelDataColumn(deSerializeQualifiedName(relDataColumnXML.getQName(), qpContext), relDataColumnXML.getSourceColumnName(), relDataColumnXML.getActuateColumnName(), col);
            if (relDataColumnXML.isIsPrimaryKey() != null && (boolean)relDataColumnXML.isIsPrimaryKey()) {
                lRelData.addPrimaryKey(col);
            }
        }
        Iterator itr2 = lRelDataXML.getIExprEntity().iterator();
        while (itr2.hasNext()) {
            JAXBElement<? extends IExprEntityXML> expXML = (JAXBElement)itr2.next();
            IExprEntity param = deSerializeIExprEntity(expXML, qpContext);
            lRelData.addParameter(param);
            if (param instanceof Column) {
                lRelData.attachUse((Column)param);
            }
        }
        qp.openDataSource((ObjectName)lRelData.getDataSource());
        qp.closeDataSource();
        return lRelData;
    }

    /**
     * Writes each right column with its matched left column by name; a right column with no match
     * is written with the placeholder "RESIDUAL" as its left side.
     */
    static LUnionXML serializeLUnion(final LUnion lUnion, final ObjectFactory xmlOF) throws LocalizedException {
        LUnionXML lUnionXML = xmlOF.createLUnionXML();
        Iterator it = lUnion.getRightToLeftMatching().keySet().iterator();
        while (it.hasNext()) {
            LUnionXML.RightToLeftMapXML rightToLeftMapXML = xmlOF.createLUnionXMLRightToLeftMapXML();
            Column rightCol = (Column)it.next();
            Column leftCol = (Column)lUnion.getRightToLeftMatching().get(rightCol);
            rightToLeftMapXML.setRight(rightCol.getName());
            rightToLeftMapXML.setLeft((leftCol == null) ? "RESIDUAL" : leftCol.getName());
            lUnionXML.getRightToLeftMap().add(rightToLeftMapXML);
        }
        return lUnionXML;
    }

    /**
     * The right column must resolve or reading fails; the left side is looked up by name and
     * passed on as null when no column of that name is registered, which covers the "RESIDUAL"
     * placeholder.
     */
    static IExtractOperator deSerializeLUnion(final LUnionXML lUnionXML, final QPContext qpContext) throws LocalizedException {
        LUnion lUnion = new LUnion(qpContext.getEu().lep, null, new HashMap());
        Iterator it = lUnionXML.getRightToLeftMap().iterator();
        while (it.hasNext()) {
            LUnionXML.RightToLeftMapXML rightToLeftMapXML = (LUnionXML.RightToLeftMapXML)it.next();
            Column rightCol = qpContext.getColumnMap().get(rightToLeftMapXML.getRight());
            Column leftCol = qpContext.getColumnMap().get(rightToLeftMapXML.getLeft());
            if (rightCol == null) {
                throw new IllegalStateException("Could not find rightColumn used in lUnion : " + rightToLeftMapXML.getRight());
            }
            lUnion.mapRightColumnToLeftColumn(rightCol, leftCol);
        }
        return lUnion;
    }
}
