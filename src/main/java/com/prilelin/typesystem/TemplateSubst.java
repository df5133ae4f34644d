package com.prilelin.typesystem;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts a source template to a target template using multiple substitution
 * definitions.<br>
 * 
 * A template is a string that conforms to certain syntax rules: the template
 * contains special character sequences which affect the substitution behavior
 * of the converter.
 */
public class TemplateSubst {
  /**
   * Parse the input template for substitute character sequences
   */
  private TemplateParser parser = new TemplateParser();
  /** serial number assigned to substitutes at registration */
  private int numSymbolCodes = 1;
  /** conversion map: substitute code -> replacement string */
  private Map conversionMap = new HashMap ();

  /*-------------------------------------------------------------------------*
   * Public interface                                                        *
   *-------------------------------------------------------------------------*/
  /**
   * Register a substitution definition between source substitute and target
   * substitute.<br>
   * 
   * @param sourceSubst source substitute.
   * @param targetSubst target substitute
   */
  public void registerSubstitute (String sourceSubst, String targetSubst) {
    // Codes start at 1 and rise by one per registration, so each registered substitute gets its
    // own code, and the same code keys the replacement below.
    parser.registerTemplSymbol(sourceSubst, numSymbolCodes);
    conversionMap.put (new Integer(numSymbolCodes), targetSubst);
    numSymbolCodes++;
  }

  /** Register a special char sequence which should be left untouched.
   * @param charSeq the char sequence
   */
  public void ignoreSpecialCharSeq (String charSeq) {
    // Mapping a sequence to itself makes the parser recognise it as one unit while the output
    // copies it unchanged.
    registerSubstitute (charSeq, charSeq);
  }
  
  /** Convert a given template text
   * @param origTemplate the source template text
   * @return the target template text
   */
  public String convertTemplate (String origTemplate) {
    StringBuffer result = new StringBuffer();
    TemplateParser.State parseState =
        new TemplateParser.State (origTemplate);
    // If the state is already at the end of the string, the loop never runs and the result is
    // empty.
    while (!parseState.endOfString()) {
      // parse template
      parseState = parser.parseLocation (parseState);
      // if last location was identified, try to replace it
      Integer symbolRead = new Integer (parseState.getLastSymbolRead());
      // When the last code read has no replacement registered, the raw text read is copied through
      // as is.
      String toReplace = (String) conversionMap.get (symbolRead);
      if (toReplace != null) {
        // fine, it was identified
        result.append (toReplace);
      }
      else {
        result.append (parseState.getLastStringRead());
      }
    }
    return result.toString();
  }

}

/* end of class TemplateSubst */
