/*
 * Builds the formatted form of an expression as an ordered list of nodes, each either a run of
 * literal text or an expression entity. An entity node's own child list is filled by the entity's
 * domain when the node is created. Callers feed pieces through the append overloads. Consecutive
 * text and primitive values merge into one text node through currentTextBuffer, which adding any
 * other node resets. getText flattens the tree into one string, and xmlSerialize writes it as
 * nested NL and N elements.
 */
package com.prilelin.typesystem;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

public class FormatNodeList implements XMLSerializable {
    static public class FormatNode implements IFormatNode {
        private final int type;
        private final IExprEntity entity;
        private final StringBuffer textBuffer;
        private final FormatNodeList children;

        /**
         * Formatting is eager: the entity's domain writes into children during construction, so
         * creating the node builds its whole subtree with the parent list's FormatParams.
         */
        private FormatNode(IExprEntity entity, Domain.FormatParams formatParams) {
            type = FormatNodeList.TYPE_EXPR_ENTITY;
            this.entity = entity;
            this.textBuffer = null;
            children = new FormatNodeList(formatParams);
            entity.getDomain().format(entity, children);
        }

        /**
         * Text nodes still get an empty child list, so getChildren never returns null.
         */
        private FormatNode(String text, Domain.FormatParams formatParams) {
            type = FormatNodeList.TYPE_TEXT;
            this.textBuffer = new StringBuffer(text);
            this.entity = null;
            children = new FormatNodeList(formatParams);
        }

        public int getType() {
            return type;
        }

        public IFormatNode getChild(int i) {
            return (children.getNode(i));
        }

        public int getNumChildren() {
            return (children.getNumNodes());
        }

        public FormatNodeList getChildren() {
            return (children);
        }

        public IExprEntity getExprEntity() {
            if (type == FormatNodeList.TYPE_EXPR_ENTITY) {
                return (entity);
            }
            throw new IllegalStateException("Node type is not IExprEntity.");
        }

        /**
         * An entity node has no text of its own; its text is rebuilt from its children on every
         * call.
         */
        public StringBuffer getText() {
            switch (type) {
                case FormatNodeList.TYPE_EXPR_ENTITY:
                    return (children.getText());

                case FormatNodeList.TYPE_TEXT:
                    return (textBuffer);

                default:
                    throw new IllegalStateException("Unrecognized FormatNode type.");
            }
        }

        /**
         * Entity nodes nest their child list inside N; text nodes write their text directly.
         */
        public void xmlSerialize(XMLSerializer out) {
            out.startElement("N");
            switch (type) {
                case FormatNodeList.TYPE_EXPR_ENTITY:
                    children.xmlSerialize(out);
                    break;

                case FormatNodeList.TYPE_TEXT:
                    out.addText(textBuffer.toString());
                    break;

                default:
                    throw new IllegalStateException("Unrecognized FormatNode type.");
            }
            out.endElement();
        }

        public String toString() {
            return XMLUtil.nonIndentingToString(this);
        }
    }

    static public interface IFormatNode extends XMLSerializable {
        public StringBuffer getText();
    }

    public static final int TYPE_EXPR_ENTITY = 1;
    public static final int TYPE_TEXT = 2;
    private List formatNodes;
    private Domain.FormatParams formatParams;

    public FormatNodeList(Domain.FormatParams formatParams) {
        formatNodes = new ArrayList();
        this.formatParams = formatParams;
    }

    public FormatNodeList() {
        this(new Domain.FormatParams());
    }

    public IFormatNode getNode(int i) {
        return ((IFormatNode) (formatNodes.get(i)));
    }

    public int getNumNodes() {
        return (formatNodes.size());
    }

    public Domain.FormatParams getFormatParams() {
        return formatParams;
    }

    private void addNode(IExprEntity entity) {
        addNode(new FormatNode(entity, formatParams));
    }

    private void addNode(String string) {
        FormatNode newNode = new FormatNode(string, formatParams);
        // currentTextBuffer must be set after addNode, which clears it; in the reverse order no
        // text run would stay open and every append would create a new node.
        addNode(newNode);
        currentTextBuffer = newNode.textBuffer;
    }

    /**
     * Adding any node closes the open text run, so text appended afterward starts a new node
     * instead of going into an earlier one.
     */
    private void addNode(IFormatNode newFormatNode) {
        formatNodes.add(newFormatNode);
        currentTextBuffer = null;
    }

    /**
     * Buffer of the last added node when that node is a text node; null otherwise.
     */
    StringBuffer currentTextBuffer = null;
    public StringBuffer getBufToAppendTo() {

        // Opens an empty text node lazily, so a list that never receives text has no text nodes.
        if (currentTextBuffer == null) {
            addNode(new String(""));
        }

        return (currentTextBuffer);
    }

    public StringBuffer getText() {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < getNumNodes(); i++) {
            buf.append(getNode(i).getText());
        }

        return (buf);
    }

    public FormatNodeList append(Object value) {
        
        // An entity becomes a new entity node, and a list contributes its own node objects, shared
        // rather than copied. A lone node is added as is. Anything else, including null, goes
        // through StringBuffer.append into the open text run, with null written as the text null.
        if (value instanceof IExprEntity) {
            addNode((IExprEntity) value);
        }
        else {
            if (value instanceof FormatNodeList) {
                FormatNodeList newNodes = (FormatNodeList) value;
                for (int i = 0; i < newNodes.getNumNodes(); i++) {
                    addNode(newNodes.getNode(i));
                }
            }
            else {
                if (value instanceof IFormatNode) {
                    addNode((IFormatNode) value);
                }
                else {
                    getBufToAppendTo().append(value);
                }
            }
        }
        return (this);
    }

    /**
     * Primitive overloads write straight into the open text run. Example: append("a = ").append(5)
     * leaves a single text node reading a = 5.
     */
    public FormatNodeList append(char value) {
        getBufToAppendTo().append(value);
        return (this);
    }

    public FormatNodeList append(int value) {
        getBufToAppendTo().append(value);
        return (this);
    }

    public FormatNodeList append(boolean value) {
        getBufToAppendTo().append(value);
        return (this);
    }

    public FormatNodeList append(double value) {
        getBufToAppendTo().append(value);
        return (this);
    }

    public FormatNodeList append(float value) {
        getBufToAppendTo().append(value);
        return (this);
    }
    
    public void xmlSerialize(XMLSerializer out) {
        out.startElement("NL");

        for (int i = 0; i < getNumNodes(); i++) {
            getNode(i).xmlSerialize(out);
        }

        out.endElement();
    }

    public String toString() {
        return XMLUtil.nonIndentingToString(this);
    }
}
