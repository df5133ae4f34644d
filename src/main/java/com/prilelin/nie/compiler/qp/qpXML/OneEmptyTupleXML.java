/*
 * Extract operator with no fields of its own; ObjectFactory wraps it as the OneEmptyTuple element.
 */
package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class OneEmptyTupleXML
    extends IExtractOperatorXML
{


}
