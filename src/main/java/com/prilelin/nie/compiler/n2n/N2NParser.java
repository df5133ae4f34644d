/*
 * Builds one ExecutionUnit of a QueryProgram from an XML program, acting as a SAX handler whose
 * start and end callbacks drive a small state machine. Four flags choose how a start tag is read:
 * as an operator, an expression part, an operator child, or a parameter column. Fixed tags such as
 * Program, Params and Unit are handled as a fallback. Operators are written inputs first: each
 * operator's start tag pushes it on opStack and its target column on targetStack, and its end tag
 * pops its inputs and wires them in. Expression entities and LMatch Nav nodes share a third stack,
 * and column addresses resolve against the inputs recorded in operands.
 */
package com.prilelin.nie.compiler.n2n;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.util.NimbleStack;
import com.obvivio.common.xml.schema.QName;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Box;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.IUnionOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LUnaryJoin;
import com.prilelin.nie.compiler.qp.LUnaryUnion;
import com.prilelin.nie.compiler.qp.LUnion;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.repository.ObjectName;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX Handler that parses a query program in N2N format.
 * <br>
 * Supports parsing of data extraction operators (LMatch, LJoin,
 * LUnion, ...etc) and surface operators (Select, Augment, Box, ...etc)
 *
 */
public final class N2NParser extends DefaultHandler{

    /**
     * Exact value a Unit element's ver attribute must carry; any other string is rejected as a
     * version mismatch, while a Unit with no ver attribute is accepted.
     */
    public static final String VERSION = "1.0"; 

    //The ExecutionUnit being created.
    private ExecutionUnit eu;

    //Keeps track of current values of target and nested operands for the
    //xml element being parsed.
    private IExtractOperator[] operands;

    //Various flags to keep track of current parser state.
    private boolean expectsOp;
    /**
     * Set while the next start tags are pieces of an expression (Expr, Lit, Col, Seq); cleared by
     * processExprEndElement once the outermost entity has been given to the operator on top of
     * opStack.
     */
    private boolean expectsExpr;
    /**
     * Set while an operator's child elements are expected, such as Nav, Boxed, SortBy or R2L and
     * their entries; cleared when the recorded endTag closes or when the root Nav closes.
     */
    private boolean expectsOpSpec;
    /**
     * Set between the Params start and end tags so that Col children become parameter columns
     * rather than expression columns.
     */
    private boolean expectsParam;

    //Using this to remember element's endTag and parse it for the 
    //corresponding operator or expression endElement() method to process.
    private String endTag = null;

    //Stack that contains data extraction or surface operators. 
    //Operators are popped when they have received all their args i.e. operands
    //and parameters and added to this stack when their tag is parsed.
    private NimbleStack opStack;

    //Stack that tracks targets for the ops that are being parsed.
    private NimbleStack targetStack;

    //A generic stack needed to push and pop different types of objects.
    //Used for matching up output <nav> tags to their parent input <nav> tags 
    //to create the LMatch structures. Also used for keeping track of
    //expressions being parsed.
    private NimbleStack stack;

    //SAX Locator object to retrieve document locations. 
    //Required for informative exception reporting in case of XML errors.
    private Locator locator = null;
    

    /**
     * Creates a new instance of N2NParser.
     *
     * @param qp
     *            QueryProgram into which the ExecutionUnit that will be parsed
     *            must be added.
     */
    public N2NParser(QueryProgram qp) {
        // The unit is registered with the program before any element is parsed, so it stays in the
        // program even if parsing later throws.
        eu = new ExecutionUnit(qp);
        qp.addExecutionUnit(eu);
        opStack = new NimbleStack();
        targetStack = new NimbleStack();
        stack = new NimbleStack();
        // Two slots: index 0 holds the input (or left input) and index 1 the right input of the
        // operator whose start tag is being parsed; getColumn resolves every address against them.
        operands = new IExtractOperator[2];

        // All four modes start off, so the first tags of a document (Unit, Program, Params) are
        // taken by the fallback in startElement.
        expectsOp = false;
        expectsExpr = false;
        expectsOpSpec = false;
        expectsParam = false;
    }

    /**
     * Returns the ExecutionUnit after parsing.
     *
     * @return The parsed ExecutionUnit.
     */
    public ExecutionUnit getExecutionUnit(){
        // Returns the same unit that the constructor already added to the program.
        return eu;
    }
    
    /**
     * The SAX parser calls this before parsing starts; getLineNumber and getColumnNumber read from
     * the stored locator when error messages are built.
     */
    public void setDocumentLocator(Locator locator){
        this.locator = locator;
    }

    /**
     * Called by the SAX parser for each start tag; the active mode gets the first try, and a tag
     * it does not take goes to a fixed set of tag checks.
     */
    public void startElement(String uri, String localName, String qName,
                             Attributes attrs)
            throws SAXException{
        // Stays false when no mode is set or when the active mode's handler does not recognize the
        // tag, which sends the tag to the fallback below.
        boolean succeed = false;

        // The flags are tested in a fixed order, so when expectsExpr and expectsOpSpec are both
        // set, as inside a MultiAugment's Exprs, an expression tag is read as an expression first.
        if (expectsOp){
            //Parse the operator start tag.
            succeed = parseOp(qName, attrs);
        }else if (expectsExpr){
            //Parse the expression start tag.
            succeed = populateExprEntity(qName, attrs);
        }else if (expectsOpSpec){
            //Parse the child tag of an operator
            succeed = populateOp(qName, attrs);
        }else if (expectsParam){
            //Parse a param's tag and add it to the ExecutionUnit 
            //parameter schema.
            succeed = populateSchema(qName, attrs);
        }

        // A tag taken by the active mode needs no further handling.
        if(succeed){
            return;
        }else{
            //This handles some of the operator tags that the above logic
            //does not handle.
            if (qName.equals("Expr")){
                //Parse Expr tag
                expectsExpr = true;
                // An expression found outside expression mode, such as the condition of an LJoin
                // or LUnaryJoin, which set no mode flag themselves, starts expression mode here;
                // its entity goes on the shared stack to wait for its operands or its end tag.
                stack.push(parseExpr(attrs));
            }else if (qName.equals("Lit")){
                //Parse Lit tag
                expectsExpr = true;
                stack.push(parseLiteral(attrs));
            }else if (qName.equals("Col")){
                //Parse Col tag
                expectsExpr = true;
                stack.push(parseColumn(attrs));
            }else if (qName.equals("Seq")){
                //Parse Seq tag
                expectsExpr = true;
                stack.push(parseSequence(attrs));
            }else if (qName.equals("Unit")){
                //Parse Unit tag
                int length = attrs.getLength();
                // Each attribute is checked: ver must equal VERSION exactly and any other
                // attribute name is rejected, but a Unit with no attributes passes.
                for (int i = 0; i < length; i++){
                    String name = attrs.getQName(i);
                    String value = attrs.getValue(i);

                    if (name.equals("ver")){
                        if (!value.equals(VERSION)){
                            throw generateException(
                                        "nimble.program.VersionMismatch",
                                        new String[]{getLineNumber(),
                                                     getColumnNumber(),
                                                     VERSION, 
                                                     value });
                        }
                    }else{
                        throw generateException("nimble.program.UnknownAttribute", 
                                                getLineNumber(), 
                                                getColumnNumber(), 
                                                name);
                    }
                }
            }else if (qName.equals("Program")){
                //Parse Program tag
                expectsOp = true;
            }else if (qName.equals("Params")){
                //Parse Params tag
                expectsParam = true;
            }else{
                /*
                 * This contains a possible set of operators
                 that either have no specification or are not implemented.
                 */
                populateOp(qName, attrs);
            }  
        }
    }

    /** 
     * Parses the tags belonging to expressions.
     *
     * @param name tag name
     * @param attrs attributes of the tag
     * @return true if the tag is an expression, false otherwise. 
     * @throws SAXException exception.
     */
    private boolean populateExprEntity(String name, Attributes attrs)
    throws SAXException{
        IExprEntity entity = null;

        if (name.equals("Expr")){
            entity = parseExpr(attrs);
        }else if (name.equals("Lit")){
            entity = parseLiteral(attrs);
        }else if (name.equals("Col")){
            entity = parseColumn(attrs);
        }else if (name.equals("Seq")){
            entity = parseSequence(attrs);
        }else{
            // Returning false lets startElement try its fallback, so a non-expression tag in
            // expression mode is not an error here.
            return false;
        }
        // Entities are only pushed here; they are joined to their Expr in processExprEndElement
        // when the Expr's end tag arrives.
        stack.push(entity);
        return true;
    }

    /**
     * Parses the Expr element.
     *
     * @param attrs attributes of the element.
     * @return An Expr object.
     * @throws SAXException exception
     */
    private Expr parseExpr(Attributes attrs) throws SAXException{
        int length = attrs.getLength();
        // Only the first attribute is examined: a func attribute returns at once and any other
        // name is rejected, so attributes after func are never read; with no attributes the loop
        // is skipped and func is reported missing.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);
            String value = attrs.getValue(i);

            if (name.equals("func")){
                // The function is looked up by name in the NimbleDomain; the Expr's operands are
                // added later by processExprEndElement when its end tag is reached.
                Function func = NimbleDomain.DOMAIN.getFunction(value,null); 
                return new Expr(func);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        throw generateException("nimble.program.MissingAttribute", 
                                getLineNumber(), 
                                getColumnNumber(), 
                                "func");
    }

    /**
     * Parses the Lit element.
     *
     * @param attrs attributes of the element.
     * @return A Literal instance.
     * @throws SAXException exception
     */
    private Literal parseLiteral(Attributes attrs) throws SAXException{
        String value = null;
        String typeName = null;
        DataType type = null;
        Object valueObj = null; 

        int length = attrs.getLength();
        // val and type may appear in either order; a repeated attribute keeps its last value.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);
            String sValue = attrs.getValue(i);

            if (name.equals("val")){
                value = sValue;
            }else if (name.equals("type")){
                typeName = sValue;
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }

        // Presence is checked before the type lookup, so a missing val is reported first even when
        // type is missing too.
        if (value == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "val");
        }else if (typeName == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "type");
        }

        // A type name the domain does not resolve yields null and is reported as an unknown data
        // type rather than a missing attribute.
        type = NimbleDomain.DOMAIN.getDataType(typeName);
        if (type == null){
            throw generateException("nimble.program.UnknownNimbleDataType",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    typeName);
        }

        // Only ParseException becomes a localized error here; text that Integer.valueOf,
        // BigDecimal or Double.valueOf cannot read raises NumberFormatException, which passes out
        // of the handler unwrapped.
        try{
            valueObj = convertToProperType(value, type);
        }catch (ParseException pe){
            throw generateException("nimble.program.literalParseException",
                                    new String[]{getLineNumber(),
                                                 getColumnNumber(),
                                                 value,
                                                 typeName });
        }
        return new Literal(type, valueObj);
    }

    /**
     * Given a string value for the literal, it creates a Boolean, 
     * Integer, BigDecimal, Double, String or Date representation for it
     * based on the datatype of the literal.
     *
     * @param value String representation of the value
     * @param type of the literal
     * @return corresponding java object representation, or null if the
     *         datatype is not handled
     * @throws ParseException exception
     */
    private Object convertToProperType(String value, DataType type)
    throws ParseException{
        // Boolean.valueOf yields true only for "true" in any letter case; any other text, such as
        // "yes", becomes false without an error.
        if (type.equals(NimbleDomain.DT_BOOLEAN)){
            return Boolean.valueOf(value);
        }

        if (type.equals(NimbleDomain.DT_INTEGER)){
            // Integer.valueOf accepts a decimal int such as "-42"; a value beyond the int range or
            // with a fraction throws NumberFormatException.
            return Integer.valueOf(value);
        }

        if (type.equals(NimbleDomain.DT_DECIMAL)){
            // BigDecimal keeps the exact digits and scale, so "1.50" keeps a scale of 2 where
            // "1.5" has a scale of 1.
            return new BigDecimal(value);
        }

        if (type.equals(NimbleDomain.DT_FLOAT)){
            return Double.valueOf(value);
        }
        if (type.equals(NimbleDomain.DT_STRING)){
            return value;
        }

        // None of the other conversions can raise ParseException, so the declared ParseException
        // can only come from this date parse.
        if (type.equals(NimbleDomain.DT_DATETIME)){
            return DateUtil.parseXML_SCHEMA_FORMAT(value);
        }
        // Reached for any other data type; parseLiteral then builds a Literal whose value is null.
        return null;
    }

    /**
     * Parses the Col element.
     * 
     * @param attrs attributes of the Col element
     * @return the Column object created from the address returned by the Col.
     * @throws SAXException exception
     */
    private Column parseColumn(Attributes attrs) throws SAXException{
        int length = attrs.getLength();

        // As in parseExpr, only the first attribute is read: addr resolves and returns at once,
        // any other name is rejected, and no attributes means addr is reported missing.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("addr")){
                // The address is resolved against the inputs recorded by the most recent parseOp
                // call, so a Col refers to the inputs of the operator currently being parsed.
                List addr = parseAddress(attrs.getValue(i));
                return getColumn(addr);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }

        throw generateException("nimble.program.MissingAttribute", 
                                getLineNumber(), 
                                getColumnNumber(), 
                                "addr");
    }

    /**
     * Parses the Seq element.
     *
     * @param attrs attributes of the Seq element.
     * @return Sequence instance
     * @throws SAXException exception
     */
    private Sequence parseSequence(Attributes attrs) throws SAXException{
        Column sequence = null;
        Column table = null;

        int length = attrs.getLength();
        // Neither Col nor Table is required; an absent one reaches the Sequence constructor as
        // null.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("Col")){
                List addr = parseAddress(attrs.getValue(i));
                sequence = getColumn(addr);
            }else if (name.equals("Table")){
                List addr = parseAddress(attrs.getValue(i));
                table = getColumn(addr);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        // The table column is passed first and the sequence column second.
        return new Sequence(table, sequence);
    }

    /**
     * Parses the Operator element represented by the tag.
     *
     * @param name name of the operator element.
     * @param attrs attributes.
     * @return true if the name is one of the operator tags, false otherwise.
     * @throws SAXException exception
     */
    private boolean parseOp(String name, Attributes attrs)
    throws SAXException{
        IExtractOperator op = null;
        Column target = null;

        // Both slots are cleared first, so an operator with one input never sees a right input
        // left over from an earlier binary operator, and a -3 address makes getColumn throw
        // instead.
        operands[0] = null;
        operands[1] = null;

        if (name.equals("Augment")){
            // Inputs are captured before the attribute parser runs because target and the other
            // addresses are resolved by getColumn against these slots.
            operands[0] = (IExtractOperator)opStack.peek();
            op = parseAugment(attrs);
        } else if (name.equals("Select")){
            operands[0] = (IExtractOperator)opStack.peek();
            target = parseTarget(attrs);
            targetStack.push(target);
            op = new Select(eu.lep);
            // The Select condition follows as an expression, which setExprEntity hands to the
            // Select through setExpr.
            expectsExpr = true;
        } else if (name.equals("Box")){
            operands[0] = (IExtractOperator)opStack.peek();
            target = parseTarget(attrs);
            targetStack.push(target);
            op = new Box(eu.lep);
            // Box, Sort, LNest and Project take their column lists from child elements handled by
            // populateOp.
            expectsOpSpec = true;
        } else if (name.equals("LMatch")){
            // LMatch reads a data source and has no input, so operands stays empty and no target
            // is pushed, unlike every other branch here.
            op = parseLMatch(attrs);
        } else if (name.equals("Sort")){
            operands[0] = (IExtractOperator)opStack.peek();
            target = parseTarget(attrs);
            targetStack.push(target);
            op = new Sort(eu.lep);
            expectsOpSpec = true;
        } else if (name.equals("LNest")){
            operands[0] = (IExtractOperator)opStack.peek();
            target = parseTarget(attrs);
            targetStack.push(target);
            op = new LNest(eu.lep);
            expectsOpSpec = true;
        } else if (name.equals("LJoin")){
            // A binary operator's two inputs are the two topmost operators, the lower one left and
            // the top one right. With opStack [A, B], operands[0] is A and operands[1] is B, and a
            // -3 address points into B.
            operands[0] = (IExtractOperator)opStack.get(opStack.size() - 2);
            operands[1] = (IExtractOperator)opStack.peek();
            op = parseLJoin(attrs);
        } else if (name.equals("Flatten")){
            operands[0] = (IExtractOperator)opStack.peek();
            op = parseFlatten(attrs);
        } else if (name.equals("Dup")){
            operands[0] = (IExtractOperator)opStack.peek();
            op = parseDup(attrs);
        } else if (name.equals("Project")){
            operands[0] = (IExtractOperator)opStack.peek();
            target = parseTarget(attrs);
            targetStack.push(target);
            // Project starts with an empty schema; its columns come from projCol children.
            op = new Project(eu.lep, null, new Schema());
            expectsOpSpec = true;
        } else if (name.equals("MultiAugment")){
            operands[0] = (IExtractOperator)opStack.peek();
            op = parseMultiAugment(attrs);
        } else if (name.equals("LUnaryJoin")){
            operands[0] = (IExtractOperator)opStack.peek();
            op = parseLUnaryJoin(attrs);
        } else if (name.equals("LUnaryUnion")){
            operands[0] = (IExtractOperator)opStack.peek();
            op = parseLUnaryUnion(attrs);
        } else if (name.equals("LUnion")){
            operands[0] = (IExtractOperator)opStack.get(opStack.size() - 2);
            operands[1] = (IExtractOperator)opStack.peek();
            op = parseLUnion(attrs);
        } else{
            // Returning false leaves expectsOp set, and startElement skips the other modes and
            // goes straight to its fallback for this tag.
            return false;
        }
        // Operator mode is switched back on only in endElement when this operator's end tag closes
        // it.
        expectsOp = false;
        // Pushed above its inputs, which stay below it until connectOp pops them at the end tag.
        opStack.push(op);
        return true;
    }

    /**
     * Adds a sort column to the given Sort operator.
     *
     * @param sort Sort operator.
     * @param attrs the attributes of the SortCol element.
     * @throws SAXException exception
     */
    private void addSortColumn(Sort sort, Attributes attrs)
    throws SAXException{
        List addr = null;
        // -1 stands for a missing dir attribute and is passed to addSortColumn as it is; when dir
        // is given, only asc and desc are accepted.
        int direction = -1;

        int length = attrs.getLength();
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            // The address is kept and resolved after the loop, so addr and dir may come in any
            // order.
            if (name.equals("addr")){
                addr = parseAddress(attrs.getValue(i));
            }else if (name.equals("dir")){
                String sDirection = attrs.getValue(i);

                if (sDirection.equals("asc")){
                    direction = Sort.DIRECTION_ASCENDING;
                }else if (sDirection.equals("desc")){
                    direction = Sort.DIRECTION_DESCENDING;
                }else{
                    throw generateException("nimble.program.InvalidAttributeValue",
                                            new String[]{getLineNumber(),
                                                         getColumnNumber(),
                                                         sDirection,
                                                         "dir" });
                }
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        if (addr == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "addr");
        }
        sort.addSortColumn(getColumn(addr), direction);
    }

    /**
     * Splits a dotted address string into its integer components.
     *
     * eg: {@literal <Col addr="-3">} represents the right hand side column.
     * {@literal <Col addr="3">} represents the 4th element in the output row.
     *
     * @param target string representation of the address.
     *@return List containing the address of the column.
     * @throws SAXException exception
     */

    private List parseAddress(String target)
    throws SAXException{
        List addr = new ArrayList();
        // An empty address gives an empty list, which getColumn reads as the root output column of
        // the first input.
        if (target.length() == 0){
            return addr;
        }
        // Components are split on dots, and StringTokenizer skips empty pieces, so "1..2" and
        // "1.2" both give [1, 2], and "-3.0" gives [-3, 0].
        StringTokenizer tokenizer = new StringTokenizer(target, ".");
        while (tokenizer.hasMoreTokens()){
            String nextToken = tokenizer.nextToken();

            try{
                // Integer.valueOf accepts a leading minus, which lets the -3 and -2 prefixes used
                // by getColumn through; a token such as "a" fails and is reported as an invalid
                // addr value.
                addr.add(Integer.valueOf(nextToken));
            }catch (NumberFormatException ne){
                throw generateException("nimble.program.InvalidAttributeValue",
                                        new String[]{getLineNumber(),
                                                     getColumnNumber(),
                                                     nextToken,
                                                     "addr" });
            }
        }
        return addr;
    }

    /**
     * Parses the Dup operator element.
     *
     * @param attrs attributes of the operators' tag
     * @return Dup operator instance
     * @throws SAXException exception
     */
    private Dup parseDup(Attributes attrs) throws SAXException{
        Column target = null;
        Column orig = null;

        int length = attrs.getLength();
        // target and orig may come in either order; both are required, and both resolve against
        // the Dup's single input.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            }else if (name.equals("orig")){
                List addr = parseAddress(attrs.getValue(i));
                orig = getColumn(addr);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }

        if (target == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "target");
        }
        if (orig == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "orig");
        }

        // The target goes on targetStack for connectOp, while the operand is passed as null here
        // and set when the end tag is processed.
        targetStack.push(target);
        return new Dup(eu.lep, null, orig);
    }

    /**
     * Parses the MultiAugment operator element.
     *
     * @param attrs attributes of the operators' tag
     * @return MultiAugment operator instance
     * @throws SAXException exception
     */
    private MultiAugment parseMultiAugment(Attributes attrs)
    throws SAXException{
        Column target = null;
        DataType dt = null;

        int length = attrs.getLength();
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            }else if (name.equals("type")){
                String dtName = attrs.getValue(i);
                // A type name the domain cannot resolve leaves dt null and is reported the same
                // way as an absent type attribute.
                dt = NimbleDomain.DOMAIN.getDataType(dtName);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        if (dt == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "type");
        }
        if (target == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "target");
        }

        // The expressions sit inside an Exprs child, so operator-child mode is turned on rather
        // than expression mode; populateOp then switches expression mode on for each expression.
        expectsOpSpec = true;
        targetStack.push(target);

        return new MultiAugment(eu.lep, dt);
    }

    /**
     * Parses the Augment operator element.
     *
     * @param attrs attributes of the operators' tag
     * @return Augment operator instance
     * @throws SAXException exception
     */
    private Augment parseAugment(Attributes attrs)
    throws SAXException{
        Column target = null;
        DataType dt = null;

        int length = attrs.getLength();
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            }else if (name.equals("type")){
                String dtName = attrs.getValue(i);
                // As in parseMultiAugment, an unresolved type name is reported as a missing type
                // attribute.
                dt = NimbleDomain.DOMAIN.getDataType(dtName);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        if (dt == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "type");
        }
        if (target == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "target");
        }

        targetStack.push(target);
        // Augment takes one expression directly rather than through an Exprs wrapper, so
        // expression mode is turned on at once.
        expectsExpr = true;
        return new Augment(eu.lep, dt);
    }

    /**
     * Parses the Flatten operator element.
     *
     * @param attrs attributes of the operators' tag
     * @return Flatten operator instance
     * @throws SAXException exception
     */
    private Flatten parseFlatten(Attributes attrs)
    throws SAXException{
        Column target = null;
        Column flatten = null;
        String sType = null;

        int length = attrs.getLength();
        // target, flatten and type are all required; the parser does not check the type text
        // itself and leaves its conversion to Flatten.getJoinType.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            }else if (name.equals("flatten")){
                List addr = parseAddress(attrs.getValue(i));
                flatten = getColumn(addr);
            }else if (name.equals("type")){
                sType = attrs.getValue(i);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        if (target == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "target");
        }
        if (flatten == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "flatten");
        }
        if (sType == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "type");
        }

        // Flatten sets no mode flag, and the operand is passed as null for connectOp to set.
        targetStack.push(target);
        return new Flatten(eu.lep, null, flatten, Flatten.getJoinType(sType));
    }

    /**
     * Parses the LMatch operator element.
     *
     * @param attrs attributes of the operators' tag
     * @return LMatch operator instance
     * @throws SAXException exception.
     */
    private IExtractSource parseLMatch(Attributes attrs)
    throws SAXException{
        ObjectName dsName = null;
        int length = attrs.getLength();

        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("datasource")){
                try{
                    // An invalid name from ObjectName.createName surfaces as a RuntimeException
                    // carrying only the message, not as a SAXException with a document location.
                    dsName = ObjectName.createName(attrs.getValue(i));
                }catch (LocalizedException lex){
                    throw new RuntimeException(lex.getMessage());
                }
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        if (dsName == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "datasource");
        }

        // Nav, input and Args children are read through populateOp and populateLMatch while this
        // flag is set.
        expectsOpSpec = true;
        return new LMatch(eu.lep, dsName);
    }

    /**
     * Parses the LJoin operator element.
     *
     * @param attrs attributes of the operators' tag.
     * @return LJoin instance.
     * @throws SAXException exception
     */
    private LJoin parseLJoin(Attributes attrs)
    throws SAXException{
        String name;
        Column target = null;
        // Optional settings default to no algorithm, no order preservation and an inner join when
        // their attributes are absent.
        int algorithm = IJoinOperator.NO_ALGORITHM;
        boolean preserveOrder = false;
        boolean isOuter = false;
        Boolean nested = null;
        boolean locatedTarget = false;

        int length = attrs.getLength();
        for (int i = 0; i < length; i++){
            name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            }else if (name.equals("algm")){
                algorithm = IJoinOperator.getAlgorithm(attrs.getValue(i));
            }else if (name.equals("order")){
                String sBool = attrs.getValue(i);
                // Boolean.valueOf treats any text other than "true" (in any letter case) as false,
                // so order="yes" means false.
                preserveOrder = Boolean.valueOf(sBool).booleanValue();
            }else if (name.equals("nested")){
                String sBool = attrs.getValue(i);
                nested = Boolean.valueOf(sBool);
            }else if (name.equals("outer")){
                String sBool = attrs.getValue(i);
                isOuter = Boolean.valueOf(sBool).booleanValue();
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        // nested is required even though it is a flag, which is why it is held as a Boolean: null
        // means the attribute was absent.
        if (nested == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(), 
                                    "nested");
        }

        if (target == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    "target");
        }
        targetStack.push(target);

        // No mode flag is set, so an expression tag after this start tag reaches startElement's
        // fallback, which turns on expression mode; setExprEntity then gives the result to
        // setExpr.
        LJoin join;

        //Create proper join operator based on nested
        if (nested.booleanValue()){
            // nested="true" selects the constructor with the extra nesting argument; both forms
            // leave the operands null for connectOp to fill.
            join = new LJoin(eu.lep, null, null, "nesting");
        }else{
            join = new LJoin(eu.lep, null, null);
        }
        // The settings are applied after construction, so both constructors get the same order,
        // algorithm and outer flags.
        join.setPreserveOrder(preserveOrder);
        join.setAlgorithm(algorithm);
        join.setOuterJoin(isOuter);
        return join;
    }

    /**
     * Parses the LUnaryJoin operator element.
     *
     * @param attrs attributes of the operator's tag.
     * @return LUnaryJoin instance.
     * @throws SAXException if an attribute is unknown or missing.
     */
    private LUnaryJoin parseLUnaryJoin(Attributes attrs)
    throws SAXException{
        Column leftInput = null;
        Column rightInput = null;
        Column target = null;

        int length = attrs.getLength();
        // target, leftInput and rightInput are all required and all resolve against the single
        // input in operands[0]; parseOp left operands[1] null, so a -3 address here throws.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            } else if (name.equals("leftInput")){
                List addr = parseAddress(attrs.getValue(i));
                leftInput = getColumn(addr);
            } else if (name.equals("rightInput")){
                List addr = parseAddress(attrs.getValue(i));
                rightInput = getColumn(addr);
            } else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        if (target == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(),
                                    "target");
        }
        if (leftInput == null){
            throw generateException("nimble.program.MissingAttribute",
                                    getLineNumber(),
                                    getColumnNumber(), 
                                    "leftInput");
        }
        if (rightInput == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(),
                                    "rightInput");
        }

        targetStack.push(target);
        // As with LJoin, the condition arrives through the fallback expression path and is set by
        // setExprEntity.
        return new LUnaryJoin(eu.lep, null, leftInput, rightInput, null);
    }

    private LUnaryUnion parseLUnaryUnion(Attributes attrs)
    throws SAXException{
        Column leftInput = null;
        Column rightInput = null;
        Column target = null;
        Boolean symmetric = null;

        int length = attrs.getLength();
        // Four attributes are required; sym is held as a Boolean so that an absent value can be
        // told apart from false.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            } else if (name.equals("leftInput")){
                List addr = parseAddress(attrs.getValue(i));
                leftInput = getColumn(addr);
            } else if (name.equals("rightInput")){
                List addr = parseAddress(attrs.getValue(i));
                rightInput = getColumn(addr);
            } else if (name.equals("sym")){
                String sBool = attrs.getValue(i);
                symmetric = Boolean.valueOf(sBool);

            } else{
                throw generateException("nimble.program.UnknownAttribute", 
                                        getLineNumber(), 
                                        getColumnNumber(), 
                                        name);
            }
        }
        if (target == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(), 
                                    "target");
        }
        if (leftInput == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(), 
                                    "leftInput");
        }
        if (rightInput == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(), 
                                    "rightInput");
        }
        if (symmetric == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(), 
                                    "sym");
        }

        // R2L entry children are read next, and each pairs a right column with a left column
        // through mapRightColumnToLeftColumn.
        expectsOpSpec = true;
        targetStack.push(target);
        return new LUnaryUnion(eu.lep,
                               null,
                               leftInput,
                               rightInput,
                               new HashMap(),
                               symmetric);
    }

    private LUnion parseLUnion(Attributes attrs)
    throws SAXException{
        Column leftInput = null;
        Column rightInput = null;
        Column target = null;
        Boolean symmetric = null;

        int length = attrs.getLength();
        // Only target is accepted; any other attribute is rejected.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                target = getColumn(addr);
            } else{
                throw generateException("nimble.program.UnknownAttribute", 
                                        getLineNumber(), 
                                        getColumnNumber(), 
                                        name);
            }
        }
        if (target == null){
            throw generateException("nimble.program.MissingAttribute", 
                                    getLineNumber(), 
                                    getColumnNumber(), 
                                    "target");
        }
        // As with LUnaryUnion, the column pairs arrive as R2L entry children.
        expectsOpSpec = true;
        targetStack.push(target);
        // An entry's right-hand column can use a -3 address because parseOp recorded both inputs
        // before this ran.
        return new LUnion(eu.lep, null, new HashMap());
    }

    /**
     * Parses Any operator tags that require a target.
     *
     * @param attrs attributes of the operator's tag.
     * @return target column for the operator's tag.
     * @throws SAXException if the target attribute is missing or another
     *         attribute is found.
     */
    private Column parseTarget(Attributes attrs)
    throws SAXException{
        Column target = null;

        int length = attrs.getLength();
        // Only the first attribute is read, as in parseColumn: target returns at once and anything
        // else is rejected.
        for (int i = 0; i < length; i++){
            String name = attrs.getQName(i);

            if (name.equals("target")){
                List addr = parseAddress(attrs.getValue(i));
                return getColumn(addr);
            }else{
                throw generateException("nimble.program.UnknownAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        name);
            }
        }
        throw generateException("nimble.program.MissingAttribute",
                                getLineNumber(),
                                getColumnNumber(),
                                "target");
    }

    /**
     * Given an address, this needs to determine what column it corresponds to.
     *
     * @param addr address defining a column
     * @return column defined by the address.
     * @throws SAXException if the referenced address could not be found.
     */
    private Column getColumn(List addr)
    throws SAXException{
        if (addr.isEmpty()){
            // An empty address names the root output column of the first input rather than a
            // column inside its schema.
            return operands[0].getRootOutputColumn();
        }else {
            // The first component picks the source: -3 the right input, -2 the unit's parameters,
            // anything else the first input's schema. For example, [-3, 2] becomes [2] looked up
            // in operands[1], while [1, 0] is looked up unchanged in operands[0].
            int firstLevel = ((Integer)addr.get(0)).intValue();
            // -3 indicated a reference to the right-hand side of a join or the
            // source of the iteration

            if(firstLevel == -3){
                // The marker is removed from the caller's list so that only the path inside the
                // chosen schema remains.
                addr.remove(0);
                if(operands[1] == null){
                    // Reached when a -3 address is used by an operator with no second input; the
                    // message shows the address with the marker already removed.
                    throw new IllegalStateException("Unable to locate column with address: "
                                                    + addr);                                    
                }
                return operands[1].getRootSchema().getColumn(addr);                
            }else if(firstLevel == -2){
                // -2 refers to the execution unit's parameters
                addr.remove(0);
                // Parameters are the columns created by populateSchema from the Params element.
                return eu.params.getColumn(addr);
            }else{
                // Any other first value, including negative values other than -2 and -3, stays in
                // the list as the start of the path inside the first input's schema.
                return operands[0].getRootSchema().getColumn(addr);
            }
        }        
    }

    /**
     * Parses an element belonging to the operator specification.
     *
     * @param elementTag tag of the element
     * @param attrs attributes of the tag
     * @return true if the element's a valid op spec element, false otherwise.
     * @throws SAXException exception
     */
    private boolean populateOp(String elementTag, Attributes attrs)
    throws SAXException{
        // startElement's fallback calls this for any tag it does not know, so an unknown tag
        // before any operator exists is reported here as an unknown element.
        if (opStack.isEmpty()){
            throw generateException("nimble.program.UnknownElement",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    elementTag);
        }

        IExtractOperator op = (IExtractOperator)opStack.peek();

        // For each wrapper tag (Boxed, SortBy, ProjCols, Exprs, GroupBy, R2L) the name is kept in
        // endTag so that endElement can end operator-child mode when the wrapper closes.
        switch (op.type){
            case IExtractOperator.BOX: //Box
                if (elementTag.equals("Boxed")){
                    endTag = elementTag;
                }else if (elementTag.equals("Col")){
                    // Each Col child adds one boxed column, in document order.
                    Box box = (Box)op;
                    Column boxedColumn = parseColumn(attrs);
                    box.addBoxedColumn(boxedColumn);
                }else{
                    throw generateException("nimble.program.UnknownElement",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            elementTag);
                }
                break;
            case IExtractOperator.SORT: //Sort
                if (elementTag.equals("SortBy")){
                    endTag = elementTag;
                }else if (elementTag.equals("Col")){
                    // Each Col child becomes a sort column with its own dir attribute.
                    addSortColumn((Sort)op, attrs);
                }else{
                    throw generateException("nimble.program.UnknownElement",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            elementTag);
                }
                break;
            case IExtractOperator.PROJECT: //Project
                // Project's column children use the tag projCol, not Col.
                if (elementTag.equals("ProjCols")){
                    endTag = elementTag;
                }else if (elementTag.equals("projCol")){
                    ((Project)op).addColumn(parseColumn(attrs));
                }else{
                    throw generateException("nimble.program.UnknownElement",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            elementTag);
                }
                break;
            // MultiAugment holds several expressions. Exprs turns expression mode on for the first
            // one, and processExprEndElement clears that mode as each expression completes. The
            // next Expr, Lit, Col or Seq therefore arrives here in operator-child mode, where
            // populateExprEntity pushes it and expression mode is switched back on.
            case IExtractOperator.MULTI_AUGMENT: //MultiAugment
                if (elementTag.equals("Exprs")){
                    endTag = elementTag;
                    expectsExpr = true;
                    break;
                }
                
                
                boolean foundExpr = populateExprEntity(elementTag, attrs);
                if (foundExpr){
                    expectsExpr = true;
                   break; 
                }
                // Anything that is neither Exprs nor an expression tag is rejected.
                throw generateException("nimble.program.UnknownElement",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        elementTag);
            
            case IExtractOperator.LNEST: //LNest
                if (elementTag.equals("GroupBy")){
                    endTag = elementTag;
                }else if (elementTag.equals("Col")){
                    LNest nest = (LNest)op;
                    // Each Col child adds one grouping column.
                    Column groupingCol = parseColumn(attrs);
                    nest.addGroupingColumn(groupingCol);
                }else{
                    throw generateException("nimble.program.UnknownElement",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            elementTag);
                }
                break;
            case IExtractOperator.LMATCH: //LMatch
                // LMatch children are handled separately because Nav nesting uses the shared
                // stack.
                populateLMatch(elementTag, attrs);
                break;
            // Both union forms share one layout: an R2L wrapper holding entry elements with r and
            // l addresses.
            case IExtractOperator.LUNARYUNION: //union operators
            case IExtractOperator.LUNION:
                if (elementTag.equals("R2L")){
                    endTag = elementTag;
                }else if (elementTag.equals("entry")){
                    IUnionOperator union = (IUnionOperator)op;
                    Column right = null;
                    Column left = null;
                    int length = attrs.getLength();
                    for (int i = 0; i < length; i++){
                        String name = attrs.getQName(i);

                        if (name.equals("r")){
                            List addr = parseAddress(attrs.getValue(i));
                            right = getColumn(addr);
                        }else if (name.equals("l")){
                            List addr = parseAddress(attrs.getValue(i));
                            left = getColumn(addr);
                        }else{
                            throw generateException("nimble.program.UnknownAttribute",
                                                    getLineNumber(),
                                                    getColumnNumber(),
                                                    name);
                        }
                    }

                    if (right == null){
                        throw generateException("nimble.program.MissingAttribute",
                                                getLineNumber(),
                                                getColumnNumber(),
                                                "r");
                    }
                    if (left == null){
                        throw generateException("nimble.program.MissingAttribute",
                                                getLineNumber(),
                                                getColumnNumber(),
                                                "l");
                    }
                    // Both r and l are required, and the pair is handed over right column first,
                    // then left.
                    union.mapRightColumnToLeftColumn(right, left);
                }else{
                    throw generateException("nimble.program.UnknownElement",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            elementTag);
                }
                break;
            // startElement ignores this false when it comes from its fallback, so an unexpected
            // tag under an operator without child elements is skipped without an error.
            default:
                //Control comes here if the operator does not have a spec or 
                //if the operator is not implemented. In this case we have
                //nothing to populate. So just return.
                return false;
        }
        return true;
    }

    /**
     * Populates the children of the Nav tag for LMatch.
     *
     * @param elementTag tag of the element
     * @param attrs attributes of the element
     * @throws SAXException if the element or an attribute is unknown, or an
     *         attribute is missing.
     */
    private void populateLMatch(String elementTag, Attributes attrs)
    throws SAXException{
        // Only reached while an LMatch is on top of opStack, so the cast holds.
        LMatch lmatch = (LMatch)opStack.peek();

        if (elementTag.equals("Nav")){
            Boolean optional = null;
            // -1 marks a missing type attribute; hasValue and hasTable default to false when
            // absent.
            int type = -1;
            String namespace = null;
            String prefix = null;
            String localName = null;
            DataType ds = null;
            boolean hasValue = false;
            boolean hasTable = false;

            int length = attrs.getLength();
            for (int i = 0; i < length; i++){
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);

                if (name.equals("optional")){
                    optional = Boolean.valueOf(value);
                }else if (name.equals("name")){
                    localName = value;
                }else if (name.equals("namespace")){
                    namespace = value;
                }else if (name.equals("prefix")){
                    prefix = value;
                }else if (name.equals("hasValue")){
                    hasValue = Boolean.parseBoolean(value);
                }else if (name.equals("hasTable")){
                    hasTable = Boolean.parseBoolean(value);
                }else if (name.equals("type")){
                    // AbstractNav.getType turns the type text into the code passed to the Nav
                    // constructor.
                    type = AbstractNav.getType(value);
                }else if (name.equals("dataType")){
                    ds = NimbleDomain.DOMAIN.getDataType(value);
                }else{
                    throw generateException("nimble.program.UnknownAttribute",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            name);
                }
            }

            if (localName == null){
                throw generateException("nimble.program.MissingAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        "name");
            }
            if (type == -1){
                throw generateException("nimble.program.MissingAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        "type");
            }
            if (optional == null){
                throw generateException("nimble.program.MissingAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        "optional");
            }


            /*
             * Create a navnode. Connect to the parent if needed, set the root,
             * if necessary. Add the  value and table column to the navnode
             * if needed.
             */
            QName qname = new QName(namespace, localName, prefix);
            // The parent is the Nav on top of the shared stack, so XML nesting of Nav elements
            // becomes parent and child nesting; an empty stack makes this Nav the root of the
            // LMatch.
            LMatch.Nav parentNav = stack.isEmpty() ? 
                                   (LMatch.Nav)null : (LMatch.Nav)stack.peek();
            LMatch.Nav nav = lmatch.new Nav(qname,
                                            type,
                                            parentNav,
                                            optional.booleanValue(),
                                            null);
            if (parentNav != null){

                parentNav.addSubNav(nav);
            }else{
                lmatch.setRootNav(nav);
            }

            // dataType is required only when hasValue is true; the value column is named after the
            // Nav's local name.
            if (hasValue){
                if (ds == null){
                    throw generateException("nimble.program.MissingAttribute",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            "dataType");
                }
                nav.setValueColumn(
                        new Column(localName, lmatch, ds, localName));
            }

            if (hasTable){
                // The table column's name is the local name prefixed with "contents of ", for
                // example "contents of order" for a Nav named order.
                nav.setTableColumn(new Column("contents of " + localName,
                        lmatch));
            }

            // Pushed so that nested Nav and input children find it; endElement pops it at the Nav
            // end tag.
            stack.push(nav);
        }else if (elementTag.equals("input")){
            Boolean expectSat = null;
            String inputName = null;
            String inputPath = null;

            int length = attrs.getLength();
            // name, path and expectSat are all required and may come in any order.
            for (int i = 0; i < length; i++){
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);

                //Parse input tag that contains information about a 
                //parameterized input for the current navnode.
                if (name.equals("expectSat")){
                    expectSat = Boolean.valueOf(value);
                }else if (name.equals("name")){
                    inputName = value;
                }else if (name.equals("path")){
                    inputPath = value;
                }else{
                    throw generateException("nimble.program.UnknownAttribute",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            name);
                }
            }

            if (inputName == null){
                throw generateException("nimble.program.MissingAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        "name");
            }
            if (inputPath == null){
                throw generateException("nimble.program.MissingAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        "path");
            }
            if (expectSat == null){
                throw generateException("nimble.program.MissingAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        "expectSat");
            }

            // The input belongs to the Nav currently open on the shared stack.
            LMatch.Nav nav = (LMatch.Nav)stack.peek();
            Input input = new Input(inputName,
                                    inputPath,
                                    expectSat.booleanValue());
            // Inputs are kept in a list stored as a property of the Nav, created on first use, so
            // several inputs on one Nav keep their document order.
            List inputs = lmatch.getProperty(nav);
            if (inputs == null){
                inputs = new ArrayList();
                lmatch.setProperty(nav, inputs);
            }
            inputs.add(input);
        }else if (elementTag.equals("Args")){
            // Args only switches expression mode on; setExprEntity adds each finished expression
            // to the LMatch as a parameter.
            expectsExpr = true;
            return;
        }else{
            throw generateException("nimble.program.UnknownElement",
                                    getLineNumber(),
                                    getColumnNumber(),
                                    elementTag);
        }
    }

    /**
     * Handles the Col tag in the schema.
     * 
     * @param qName tag of the element
     * @param attrs attributes of the element.
     * @return true if the element's a Col tag, false otherwise.
     * @throws SAXException exception
     */
    private boolean populateSchema(String qName, Attributes attrs)
    throws SAXException{
        // Only Col is handled; any other tag returns false and goes to startElement's fallback.
        if (qName.equals("Col")){
            DataType dt = null;
            String name = null;

            int length = attrs.getLength();
            for (int i = 0; i < length; i++){
                String qname = attrs.getQName(i);

                if (qname.equals("type")){
                    String typeName = attrs.getValue(i);
                    dt = NimbleDomain.DOMAIN.getDataType(typeName);
                }else{
                    throw generateException("nimble.program.UnknownAttribute",
                                            getLineNumber(),
                                            getColumnNumber(),
                                            qname);
                }
            }
            if (dt == null){
                throw generateException("nimble.program.MissingAttribute",
                                        getLineNumber(),
                                        getColumnNumber(),
                                        "type");
            }
            // Every parameter gets the same name "param" and an empty third argument; getColumn
            // later reaches parameters through -2 addresses rather than by name.
            name = "param";
            eu.createParam(name, dt, "");
            return true;
        }
        return false;
    }

    /**
     * Determine if the operator being parsed has received all its 
     * operands/parameters and connect up the operators accordingly. 
     * 
     * The endElement() method parses the end tags of all the xml elements.
     * 
     * @param uri the namespace of the element
     * @param localName local name of the element
     * @param qName tag of the element.
     * @throws SAXException exception
     */
    public void endElement(String uri, String localName, String qName)
    throws SAXException{
        // The checks run in order: Nav and Params first, then the recorded wrapper tag, then
        // expression tags, and last the end of the operator on top of opStack.
        if (qName.equals("Nav")){
            // Closing a Nav pops it; when the root Nav closes, the stack is empty again and
            // operator-child mode ends.
            stack.pop();
            if (stack.isEmpty()){
                expectsOpSpec = false;
            }
        }else if (qName.equals("Params")){
            expectsParam = false;
        }else if (qName.equals(endTag)){
            // Ends operator-child mode when a wrapper such as SortBy or R2L closes.
            expectsOpSpec = false;
        }else if (expectsExpr){
            // While expression mode is on, every remaining end tag goes to processExprEndElement,
            // which rejects tags that are not expression tags.
            processExprEndElement(qName);
        }else if (!opStack.isEmpty() &&
                qName.equals(((IExtractOperator)opStack.peek()).name())){
            // An operator closes only when the tag equals the name() of the operator on top of
            // opStack, and other end tags, such as a Col inside Boxed, are ignored. Operator mode
            // is switched back on, and connectOp wires the finished operator to its inputs.
            expectsOp = true;
            connectOp();
        }
    }

    /**
     * Connects up the operator with its operand/parameters.
     */
    private void connectOp(){
        // Pops the finished operator, then its inputs, which lie directly below it because
        // operators are written inputs first.
        IExtractOperator op = (IExtractOperator)opStack.pop();
        if (op.isUnary()){
            // The target popped here is the one pushed when this operator's start tag was parsed;
            // every branch of parseOp except LMatch pushes exactly one.
            Column target = (Column)targetStack.pop();
            op.setOperand((IExtractOperator)opStack.pop(), target);
        }else if (op.isBinary()){
            // The right input is on top, so it is popped first: opStack [A, B, J] gives right B,
            // left A, and ends as [J].
            IExtractOperator rightOperand = (IExtractOperator)opStack.pop();
            IExtractOperator leftOperand = (IExtractOperator)opStack.pop();
            Column target = (Column)targetStack.pop();
            // The left input is set together with the target column, and the right input is set by
            // index 1.
            op.setOperand(leftOperand, target);
            op.setOperand(rightOperand, 1);
        }
        // The connected operator takes the place of its inputs and becomes the input of the next
        // operator; an operator that is neither unary nor binary is pushed back unchanged.
        opStack.push(op);
    }

    /**
     * Converts the Expr/Lit/... tags into expression entities.
     *
     * @param qName tag of the element.
     */
    private void processExprEndElement(String qName){
        if (qName.equals("Expr")){
            // Local list that hides the operands field; it collects the entities above the Expr
            // being closed.
            List operands = new ArrayList();
            IExprEntity entity =  (IExprEntity)stack.pop();
            // Pops until it finds an Expr whose getArity() is 0, taken as the Expr being closed;
            // the entities above it are its operands, including nested Exprs that already have
            // operands. This relies on a finished Expr reporting a nonzero arity.
            while ((!(entity instanceof Expr)) ||
                    ((Expr)entity).getArity() != 0){
                operands.add(entity);
                entity = (IExprEntity)stack.pop();
            }
            Expr expr = (Expr)entity;

            if (operands.isEmpty()){
                throw new IllegalStateException(
                     "Encountered expression but no operands found");
            }
            // Entities come off the stack last first, so reversing restores document order: for an
            // Expr holding a Col then a Lit, the pops give [Lit, Col] and the operands become
            // [Col, Lit].
            Collections.reverse(operands);

            expr.addOperands(operands);
            // The completed Expr goes back on the stack so that an enclosing Expr can take it as
            // an operand.
            stack.push(expr);
        }else if (!qName.equals("Lit") && 
                  !qName.equals("Seq") && 
                  !qName.equals("Col")){
            // Lit, Seq and Col are complete when pushed and need nothing at their end tag; any
            // other end tag in expression mode is an error.
            throw new IllegalStateException(
                        "Expecting an expression end tag but got [ "+qName+"]");
        }
        // A single entry left on the stack is the outermost expression, which ends expression mode
        // and goes to the operator. For an Expr holding a Col and a Lit, this happens at the Expr
        // end tag, not at the Col or Lit end, where the stack still holds three entries.
        if (stack.size() == 1){
            expectsExpr = false;
            setExprEntity((IExprEntity)stack.pop());
        }
    }

    /**
     * Adds an expression entity to the corresponding operator.
     * 
     * @param entity the expression entity to add
     */
    private void setExprEntity(IExprEntity entity){
        // The expression goes to the operator on top of opStack, whose start tag introduced it.
        IExtractOperator op = (IExtractOperator)opStack.peek();
        // MultiAugment and LMatch add each expression they receive, so they can take several;
        // Augment, Select, LJoin and LUnaryJoin receive theirs through a setter.
        switch (op.type){
            case IExtractOperator.AUGMENT: //Augment
                ((Augment)op).setExprEntity(entity);
                break;
            case IExtractOperator.SELECT: //Select
                ((Select)op).setExpr(entity);
                break;
            case IExtractOperator.MULTI_AUGMENT: //MultiAugment
                ((MultiAugment)op).addExprEntity(entity);
                break;
            case IExtractOperator.LJOIN: //LJoin
                ((LJoin)op).setExpr(entity);
                break;
            case IExtractOperator.LUNARYJOIN: //LUnaryJoin
                ((LUnaryJoin)op).setExpr(entity);
                break;
            case IExtractOperator.LMATCH: //LMatch
                ((IExtractSource)op).addParameter(entity);
                break;
            default:
                // No other operator type can take an expression.
                throw new IllegalStateException(
                 "Don't know how to add expression entity to operator \n " + 
                 op.name());
        }
    }
    
    /** 
     * Gets the current line number from the SAX parser.
     */
    private String getLineNumber(){
        // Requires setDocumentLocator to have been called; the number is returned as text for the
        // message arguments.
        return String.valueOf(locator.getLineNumber());
    }
    
    /** 
     * Gets the current column number from the SAX parser.
     */
    private String getColumnNumber(){
        return String.valueOf(locator.getColumnNumber());
    }
    
    /**
     * Creates a localized SAXException to throw.
     * @param code for the exception.
     * @param args for the exception message.
     */
    private SAXException generateException(String code, String[] args){
        // Wraps the localized code and arguments in a SAXException so that the SAX parser reports
        // them; every caller of this overload passes four arguments: line, column and two values.
        LocalizedException le = new LocalizedException(code, args);
        return new SAXException(le);
    }

    /**
     * Returns a localized SAXException to throw.
     * @param code for the exception.
     * @param arg0 first message argument.
     * @param arg1 second message argument.
     * @param arg2 third message argument.
     */
    private SAXException generateException(String code, 
                                          String arg0, 
                                          String arg1, 
                                          String arg2){
        // Three-argument form, used for the line, the column and one attribute or element name.
        LocalizedException le = new LocalizedException(code,arg0,arg1,arg2);
        return new SAXException(le);
    }

    /**
     * This class encapsulates an input to the LMatch operator.
     */
    public static class Input{

        /**
         * name and path are fixed at construction, while expectSat is public and not final, so it
         * can be changed after creation.
         */
        public final String name;
        public final String path;
        public boolean expectSat;

        /**
         * populateLMatch creates these from the attributes of an input element.
         */
        Input(String name, String path, boolean expectSat){
            this.name = name;
            this.path = path;
            this.expectSat = expectSat;
        }

        public String toString(){
            StringBuffer buffer = new StringBuffer();
            buffer.append("<");
            // A null name or path is left out of the text; for name "a", path "p" and expectSat
            // true, the result is <name=a path=p expectSat=true>.
            if (name != null){
                buffer.append("name=" + name);
            }
            if (path != null){
                buffer.append(" path=" + path);
            }
            buffer.append(" expectSat=" + String.valueOf(expectSat));
            buffer.append(">");
            return buffer.toString();
        }
    }
}
