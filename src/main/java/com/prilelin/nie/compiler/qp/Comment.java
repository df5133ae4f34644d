/*
 * A construct step that only carries text: it has no child steps, clone copies the text into the
 * given execution unit, and the text is serialized as CDATA inside a Comment element.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;

public final class Comment extends IConstructStep {
  final String comment;
  
  public Comment(ExecutionUnit eu, String comment) {
    super(eu, COMMENT_STEP, EMPTY_STEPLIST);
    this.comment = comment;
  }
  
  public String getComment() {
    return comment;
  }
  
  public String name() {
    return "Comment";
  }
  
  public IConstructStep clone(ExecutionUnit eu, Map columnMap) {
    return new Comment(eu, comment);
  }

  public void xmlSerialize(XMLSerializer serializer) {
    serializer.startElement("Comment");
    serializer.addCDATA(comment);
    serializer.endElement();
  }
}
