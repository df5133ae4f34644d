/**
 * Puts this package's JAXB types and root elements in the XML Schema namespace by default.
 */
@XmlSchema(namespace = "http://www.w3.org/2001/XMLSchema")
package com.prilelin.nie.compiler.qp.qpXML;

import javax.xml.bind.annotation.XmlSchema;
