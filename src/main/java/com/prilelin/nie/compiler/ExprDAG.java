package com.prilelin.nie.compiler;

import com.obvivio.common.util.CollectionUtil;
import com.obvivio.common.xml.serialization.IndentingStreamWriter;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A directed acyclic graph of expression nodes that shares common subexpressions. */
public final class ExprDAG implements XMLSerializable {

    // node "types"
    public static final int TYPE_LITERAL = 0;
    public static final int TYPE_COLUMN = 1;
    public static final int TYPE_SEQUENCE = 2;
    public static final int TYPE_FUNCTION = 3;

    /**
     * Node encapsulates individual nodes of the DAG, which is either leaves
     * (Columns, Literals, Sequences) or Function
     */
    public final class Node implements XMLSerializable {
        public Object entity;
        public final List labels;
        /**
         * optLabel is set at most once, by addOptimalLabel.
         */
        public Column optLabel = null;
        public List optAddress = null;
        public IExtractOperator optPlacement = null;
        public final List parents;
        public List kids;
        public boolean modified = false;
        public int type;
        public int numRequiredUses = 0; // number of times used as a required value

        Node(Object entity, int type) {
            this.entity = entity;
            this.labels = new ArrayList();
            this.parents = new ArrayList();
            this.type = type;
            if (type == TYPE_FUNCTION) {
                Function func = (Function) entity;
                this.kids = new ArrayList(func.getNumParams());
            }
            else
                this.kids = Collections.EMPTY_LIST;
        }

        /** Return the name of the entity represented by this node. */
        public String getName() {
            switch (type) {
                case TYPE_LITERAL:
                    return entity.toString();
                case TYPE_COLUMN:
                    return ((Column) entity).getName();
                case TYPE_SEQUENCE:
                    return "sequence";
                case TYPE_FUNCTION:
                    return ((Function) entity).getName();
                default:
                    return "unknown";
            }
        }

        public DataType getDataType() {
            switch (type) {
                case TYPE_LITERAL:
                case TYPE_COLUMN:
                case TYPE_SEQUENCE:
                    return ((IExprEntity) entity).getDataType();
                case TYPE_FUNCTION:
                    return ((Function) entity).getReturnType();
                default:
                    return null;
            }
        }

        public boolean hasRequiredLabels() {
            for (Iterator allLabels = labels.iterator(); allLabels.hasNext();) {
                if (requiredLabels.contains(allLabels.next()))
                    return true;
            }
            return false;
        }

        /**
         * Introduces an optimal label for this node and registers it as a
         * required label. If the node already has an optimal label, that one
         * is returned unchanged.
         */
        public Column addOptimalLabel(String label,
                DataType datatype) {
            // Only the first call creates a label, and later calls ignore label and datatype. The
            // new label becomes required, maps back to this node and marks every ancestor
            // modified.
            if (optLabel == null) {
                String asqlSourceName = "";
                if (entity instanceof Column)
                    asqlSourceName = ((Column) entity).getASQLSourceName();
                optLabel = new Column(label,
                        null, datatype, asqlSourceName);
                requiredLabels.add(optLabel);
                labelsToNodes.put(optLabel, this);
                markAsModified();
            }
            return optLabel;
        }

        public void markAsModified() {
            // Stops at a node already marked, so a shared ancestor reached through several paths
            // is walked only once.
            if (modified)
                return;
            modified = true;
            for (Iterator pIt = parents.iterator(); pIt.hasNext();) {
                ((Node) pIt.next()).markAsModified();
            }
        }

        public boolean isLeaf() {
            return kids.size() == 0;
        }

        /**
         * Builds an expression from this node.
         * Leaves return their entity. A function node with an optimal label
         * returns that label, unless forLabel is set, in which case the
         * function tree is built.
         */
        public IExprEntity buildExpr(boolean forLabel) {
            // Operands are always built with forLabel false, so a labeled sub-function shows up as
            // its label. Example: if a + b has optLabel L, then (a + b) * c builds as L * c.
            if (type == TYPE_FUNCTION) {
                // a function entity
                if (optLabel == null || forLabel == true) {
                    // build the functional tree
                    Expr expr = new Expr((Function) this.entity);
                    for (Iterator params = kids.iterator(); params.hasNext();) {
                        expr.addOperand(((Node) params.next()).buildExpr(false));
                    }
                    return expr;
                }
                else {
                    // already labeled. Return this label as the leave.
                    return optLabel;
                }
            }
            else {
                // a leaf (i.e. Column, Literal, Sequence)
                return (IExprEntity) this.entity;
            }
        }

        public boolean replaceOperand(Node current, Node replacement) {
            boolean replaced = false;
            // Only the first occurrence of current is replaced, and only one of current's parent
            // links to this node is removed.
            int index = kids.indexOf(current);
            if (index == -1)
                return false;
            kids.set(index, replacement);
            current.parents.remove(this);
            replacement.parents.add(this);
            roots.remove(replacement);
            return true;
        }

        /**
         * Adds one operand to this node. The operand is linked to this node
         * as a parent and is no longer a root.
         */
        public void addOperand(Node operand) {
            // Adding the same operand twice gives it two kid slots and two parent entries.
            kids.add(operand);
            operand.parents.add(this);
            roots.remove(operand);
        }

        /**
         * Copy the fields from the replacement.
         * rebuild kid to parent link and marks modified flag for self and its
         * ancestors
         */
        public void replaceWith(Node replacement) {
            // Only entity, kids and type are copied, while labels, parents and the optimal fields
            // stay. The kids list object is shared with replacement, and each kid's parent link
            // moves from replacement to this node.
            this.entity = replacement.entity;
            this.kids = replacement.kids;
            this.type = replacement.type;
            for (Iterator it = kids.iterator(); it.hasNext();) {
                Node kid = (Node) it.next();
                kid.parents.remove(replacement);
                kid.parents.add(this);
            }
            markAsModified();
        }

        public ExprDAG getContainingDAG() {
            return ExprDAG.this;
        }

        public void pullAggregationFunction() {
            Set traversedNodes = new HashSet(10);
            pullAggregationFunction(traversedNodes);
        }

        /**
         * Adds an optimal label to each aggregate function node below this
         * node that has no required label.
         * traversedNodes: the nodes already visited
         */
        private void pullAggregationFunction(Set traversedNodes) {
            // traversedNodes makes each shared node visited once. An aggregate that already
            // carries a required label keeps it, and any other aggregate gets a label made of
            // "aggrFunc " followed by the function name.
            traversedNodes.add(this);
            if (isLeaf())
                return;

            Function func = (Function) entity;
            if (!hasRequiredLabels() && NimbleDomain.isAggregateFunction(func)) {
                addOptimalLabel("aggrFunc " + func.getName(),
                        func.getReturnType());
            }
            for (Iterator kids = this.kids.iterator(); kids.hasNext();) {
                Node kid = (Node) kids.next();
                if (traversedNodes.contains(kid))
                    continue;
                kid.pullAggregationFunction(traversedNodes);
            }
        }

        /**
         * Finds if there is a match for the input function-array pair
         * Populates the matching Nodes to input array
         */
        public boolean match(Function f, Node[] arg) {
            boolean result;
            // Functions are compared by identity. arg must have one slot per kid and is filled
            // only on a match.
            if (type == TYPE_FUNCTION && (Function) entity == f
                    && kids.size() == arg.length) {
                int size = kids.size();
                for (int i = 0; i < size; i++) {
                    arg[i] = (Node) kids.get(i);
                }
                result = true;
            }
            else {
                result = false;
            }
            return result;
        }

        /**
         * Returns true if this node and all of its children are literals or
         * columns authored by an ExecutionUnit.
         */
        public boolean literalsOnly() {
            // A sequence, or a column authored by anything but an ExecutionUnit, gives false. A
            // function with no kids gives true.
            switch (this.type) {
                case TYPE_LITERAL:
                    return true;
                case TYPE_COLUMN: {
                    Column col = (Column) this.entity;
                    return (col.getAuthor() instanceof ExecutionUnit);
                }
                case TYPE_FUNCTION: {
                    int size = kids.size();
                    for (int i = 0; i < size; i++) {
                        Node kid = (Node) kids.get(i);
                        if (!kid.literalsOnly())
                            return false;
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        /** Returns a string representation of the type associated with this node. */
        public String typeToString() {
            switch (this.type) {
                case TYPE_LITERAL:
                    return "literal";
                case TYPE_COLUMN:
                    return "column";
                case TYPE_SEQUENCE:
                    return "sequence";
                case TYPE_FUNCTION:
                    return "function";
                default:
                    return "unknown" + this.type;
            }
        }

        // ///////////////////////////////////////////////////////////////
        // Debugging Support.
        // ///////////////////////////////////////////////////////////////

        /** Serialize this node and all of its children as XML. */
        public void xmlSerialize(XMLSerializer serializer) {
            serializer.startElement("Node");
            // The id is the hash code, and kids are written inside their parent, so a shared node
            // appears under every parent with the same id.
            serializer.addAttribute("id", hashCode());
            serializer.addAttribute("type", typeToString());
            serializer.addAttribute("modified", modified);
            serializer.addAttribute("literalsOnly", literalsOnly());
            serializer.addAttribute("numRequiredUses", numRequiredUses);
            serializer.startElement("opt");
            serializer.addAttribute("optLabel", optLabel == null ? "null" : optLabel.toString());
            serializer.addAttribute("optAddress",
                    optAddress == null ? "null" : optAddress.toString());
            if (optPlacement != null)
                serializer.addAttribute("optPlacement", optPlacement.name() + optPlacement.getId());
            serializer.endElement();

            serializer.startElement("entity");
            if (entity instanceof Function)
                ((Function) entity).xmlSerialize(serializer);
            else
                ((IExprEntity) entity).xmlSerialize(serializer);
            serializer.endElement();
            serializer.startElement("labels");
            for (Iterator it = labels.iterator(); it.hasNext();) {
                serializer.addText(((Column) it.next()).toString());
            }
            serializer.endElement();
            if (type == TYPE_FUNCTION) {
                for (Iterator params = kids.iterator(); params.hasNext();) {
                    Node node = (Node) params.next();
                    if (node == null) {
                        serializer.addText("the ith kid is null!!!");
                    }
                    else {
                        node.xmlSerialize(serializer);
                    }
                }
            }
            serializer.endElement();
        }

        public String toString() {
            return XMLUtil.indentingToString(this);
        }

    }

    public final List roots = new ArrayList();
    /**
     * requiredLabels is filled by addOptimalLabel and by Sequence columns. labelsToNodes maps each
     * label to the node it names. leavesToNodes maps leaf entities and parameterless functions to
     * their single node.
     */
    public final Set requiredLabels = new HashSet(10);
    private final Map labelsToNodes = new HashMap(10);
    private final Map leavesToNodes = new HashMap(10);
    public final Set removedReqLabels = new HashSet(10);

    public ExprDAG() {

    }

    public Node addExprEntity(IExprEntity e, Column label,
            boolean isRequiredValue) {
        Node node = addExprEntity(e, label);
        // This overload is the only place that counts required uses. Each call adds one, even when
        // the entity resolves to a shared node.
        if (isRequiredValue) {
            node.numRequiredUses++;
        }
        return node;
    }

    /**
     * Adds a value from the outside world to the graph, either as a leaf
     * entity, or as a Function which connects all its operands; the node
     * gets the label if one is given
     */
    private Node addExprEntity(IExprEntity e, Column label) {
        Node node;
        if (e instanceof Expr) {
            // a function tree - add the operands first, then the function node
            Expr expr = (Expr) e;
            Function func = expr.getFunction();
            int numOperands = expr.getArity();
            List params = new ArrayList(numOperands);
            for (Iterator pIt = expr.getOperands().iterator(); pIt.hasNext();) {
                IExprEntity exprParam = (IExprEntity) pIt.next();
                Node paramNode = this.addExprEntity(exprParam, null);
                params.add(paramNode);
            }
            node = getExprNode(func, params);
        }
        else if (e instanceof Literal) {
            // literal
            node = insertLeafNode(e, TYPE_LITERAL);
        }
        else if (e instanceof Column) {
            // Column or Computed Column
            node = insertLeafNode(e, TYPE_COLUMN);
        }
        else if (e instanceof Sequence) {
            // Sequence that links to column
            node = insertLeafNode(e, TYPE_SEQUENCE);
            // The column behind a Sequence is always made a required label.
            Column scalarColumn = ((Sequence) e).getColumn();
            if (scalarColumn != null) {
                requiredLabels.add(scalarColumn);
            }
        }
        else {
            throw new IllegalStateException(
                    "Unrecognized expr entity "
                            + e);
        }
        // If this label is later given to another node, that node replaces this mapping in
        // labelsToNodes, while the label stays in this node's labels.
        if (label != null) {
            node.labels.add(label);
            labelsToNodes.put(label, node);
        }
        return node;
    }

    /**
     * Returns the leaf node for the entity, looking it up as a leaf first and
     * then as a label; creates a new leaf node if neither is found.
     */
    private Node insertLeafNode(Object e, int type) {
        // An entity that is already a label of some node resolves to that node, so a column naming
        // an expression is used as that expression rather than as a new leaf. New leaves are not
        // added to roots.
        Node node = (Node) leavesToNodes.get(e);
        if (node == null) {
            node = (Node) labelsToNodes.get(e);
        }
        if (node == null) {
            node = new Node(e, type);
            leavesToNodes.put(e, node);
        }
        return node;
    }

    /**
     * Creates a new Node *with no parents or children* that is not added to
     * the graph.
     */
    public Node createUnconnectedNode(Object entity, int type,
            boolean literalsOnly) {
        return new Node(entity, type);
    }

    /**
     * Creates a DAG node for given entity & its operands, connects parent-kid
     * links and adds the node as a root
     */
    public Node createNode(Object entity, int type, List params) {
        Node node = new Node(entity, type);
        if (type == TYPE_FUNCTION) {
            for (Iterator pIt = params.iterator(); pIt.hasNext();) {
                node.addOperand((Node) pIt.next());
            }
        }
        // Every node made here becomes a root, and its operands stop being roots.
        roots.add(node);
        return node;
    }

    /** returns null when label is not in DAG */
    public Node getNode(Column label) {
        // Only labels are looked up, so a leaf entity that is not a label gives null.
        return (Node) labelsToNodes.get(label);
    }

    /**
     * Returns a DAG node representing the function applied to the given
     * parameter nodes.
     * if possible, reuses existing node; if not, creates a new node
     */
    private Node getExprNode(Function func, List params) {
        Node node = null;

        // make operands and determine candidate parent functions

        boolean allConnected = true;
        // A new node is marked modified when any of its operands is.
        boolean modified = false;
        for (Iterator pIt = params.iterator(); pIt.hasNext();) {
            Node param = (Node) pIt.next();
            modified |= param.modified;
            // A reusable node must be a parent of every operand, so one operand without parents
            // rules out sharing and a new node is made at once.
            if (param.parents.size() == 0) {
                allConnected = false;
            }
        }

        // a function without parameters is kept once and reused
        if (params.isEmpty()) {
            // A function with no operands is kept once in leavesToNodes, keyed by the function, so
            // every call of it maps to one node.
            Node newNode = (Node) leavesToNodes.get(func);
            if (newNode == null) {
                newNode = createNode(func, TYPE_FUNCTION, params);
                leavesToNodes.put(func, newNode);
            }
            return newNode;
        }

        // if there are no parents it is impossible to find the node
        // so create it and return it directly

        if (!allConnected) {
            Node newNode = createNode(func, TYPE_FUNCTION, params);
            newNode.modified = modified;
            return newNode;
        }
        func.getNumParams();

        Iterator pIt = params.iterator();
        // The candidates are the parents shared by all operands, and the loop stops early once
        // none remain.
        Set commonParents = new HashSet(((Node) pIt.next()).parents);
        while (pIt.hasNext()) {
            Node param = (Node) pIt.next();
            commonParents = CollectionUtil.setIntersection(commonParents,
                    new HashSet(param.parents));
            if (commonParents.isEmpty()) // no common parents
                break;
        }

        // if there are no common parents it is impossible to find the node
        // so create it and return it directly

        if (commonParents.isEmpty()) {
            Node newNode = createNode(func, TYPE_FUNCTION, params);
            newNode.modified = modified;
            return newNode;
        }

        // see if the node has already been created. if it is already created,
        // use the existing one

        boolean isCommutative = isCommutative(func);
        params.size();

        pIt = params.iterator();
        Iterator commons = commonParents.iterator();
        // Only a common parent with the same function and the same operands is reused. For a
        // commutative function any operand order matches, so b + a reuses a + b. Otherwise the
        // operands must match position by position.
        nextCommon: while (commons.hasNext()) {
            Node commonAncestor = (Node) commons.next();
            if (commonAncestor.entity != func)
                continue;
            Set kidSet = new HashSet(commonAncestor.kids);
            Set paramSet = new HashSet(params);
            if (CollectionUtil.setDifference(kidSet, paramSet).size() != 0)
                continue;

            // children matched
            if (isCommutative)
                return commonAncestor;
            else {
                // check if operands are in the same order
                Iterator it = params.iterator();
                Iterator kids = commonAncestor.kids.iterator();
                while (kids.hasNext()) {
                    if (!kids.next().equals(it.next()))
                        continue nextCommon;
                }
                return commonAncestor;
            }
        }

        // node can not be found, create a connected node with this
        // function-param pair

        Node newNode = createNode(func, TYPE_FUNCTION, params);
        newNode.modified = modified;
        return newNode;
    }

    public boolean isRequiredLabel(Column column) {
        return requiredLabels.contains(column);
    }

    private boolean isCommutative(Function func) {
        // Only these integer add and multiply, AND, OR and equality functions are treated as
        // commutative. Every other function is matched with operand order.
        if (!func.equals(NimbleDomain.FN_ADD_INTEGER) && !func.equals(NimbleDomain.FN_MULT_INTEGER)
                && !func.equals(NimbleDomain.FN_AND) && !func.equals(NimbleDomain.FN_OR)
                && !func.equals(NimbleDomain.FN_EQ_BOOLEAN) && !func.equals(NimbleDomain.FN_EQ_DECIMAL)
                && !func.equals(NimbleDomain.FN_EQ_FLOAT) && !func.equals(NimbleDomain.FN_EQ_INTEGER)
                && !func.equals(NimbleDomain.FN_EQ_STRING) && !func.equals(NimbleDomain.FN_EQ_DATETIME)) {
            return false;
        }
        return true;
    }

    /** Returns <code>true</code> if this ExprDAG is empty. */
    public boolean isEmpty() {
        // Only nodes made through createNode are roots, so a DAG that holds only leaf entities
        // still reports empty.
        return roots.isEmpty();
    }

    // ///////////////////////////////////////////////////////////////
    // Debugging Support.
    // ///////////////////////////////////////////////////////////////

    /** Serialize this ExprDAG as XML. */
    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement("DAG");
        serializer.startElement("RequiredLabels");
        for (Iterator it = requiredLabels.iterator(); it.hasNext();) {
            Column label = (Column) it.next();
            if (label == null)
                serializer.addText("null label");
            else
                serializer.addText(label.toString());
        }
        serializer.endElement();
        for (Iterator it = roots.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            node.xmlSerialize(serializer);
        }
        serializer.endElement();
    }

    /**
     * Return a string representation of this ExprDAG, generally for purposes of
     * debugging.
     */
    public String toString() {
        try {
            // If serialization throws, the exception's stack text is written inside a DAG element
            // instead.
            return XMLUtil.indentingToString(this);
        }
        catch (Exception e) {
            StringWriter writer = new StringWriter();
            IndentingStreamWriter serializer = new IndentingStreamWriter(writer, 3);
            serializer.startElement("DAG");
            QueryProgram.serializeExceptionStackText(e, serializer);
            serializer.endElement();
            return writer.toString();
        }
    }

}
