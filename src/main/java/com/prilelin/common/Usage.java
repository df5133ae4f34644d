/*
 * Builds a framed command-line usage text from a program name and an ordered list of scenarios,
 * each holding switch arguments. toString walks the scenarios and then each scenario's arguments
 * in insertion order. Each argument becomes a "-switch <value> : description" line, and
 * continuation lines of the description are indented to sit under the text after the colon. The
 * whole text is then passed to StringUtil.boxString with '%' and WIDTH.
 */
package com.prilelin.common;

import com.obvivio.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a usage statement and contains all of the logic for creating a
 * usage statement from the constituent parts.
 */

public final class Usage
{
  /**
   * Used only as the boxString width; the wrap limit for argument descriptions in toString is the
   * separate literal 75.
   */
  private static final int WIDTH = 79;

  /**
   * Represents a scenario and all of the arguments and their descriptions
   * that are to be included with the scenario.
   */

  public static final class Scenario
  {
    private String description;
    /**
     * Raw list of Argument objects kept in insertion order; toString casts each element back to
     * Argument.
     */
    private final List arguments = new ArrayList();

    public String getDescription()
    {
      return description;
    }

    public void setDescription(String description)
    {
      this.description = description;
    }

    public Iterator getArguments()
    {
      return arguments.iterator();
    }

    public void addArgument(String nameOfSwitch,
                            String nameOfValue,
                            String description)
    {
      arguments.add(new Argument(nameOfSwitch, nameOfValue, description));
    }

    public void addArgument(String nameOfSwitch, String description)
    {
      // A null value name makes toString print only "-switch : " with no angle-bracket
      // placeholder.
      addArgument(nameOfSwitch, null, description);
    }
  }

  /**
   * Represents an argument and all of the attributes that are to be shown
   * for the argument.
   */

  public static final class Argument
  {
    private final String nameOfSwitch;
    private final String nameOfValue;
    private final String description;

    public Argument(String nameOfSwitch,
                    String nameOfValue,
                    String description)
    {
      this.nameOfSwitch = nameOfSwitch;
      this.nameOfValue  = nameOfValue;
      this.description  = description;
    }

    public String getNameOfSwitch()
    {
      return nameOfSwitch;
    }

    public String getNameOfValue()
    {
      return nameOfValue;
    }

    public String getDescription()
    {
      return description;
    }
  }

  private String name;
  /**
   * Scenarios are rendered in the order they were added, each preceded by a blank line.
   */
  private final List scenarios = new ArrayList();

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Iterator getScenarios()
  {
    return scenarios.iterator();
  }

  public void addScenario(Scenario scenario)
  {
    scenarios.add(scenario);
  }

  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("USAGE: ");
    // A name that was never set is appended as the text "null" by StringBuffer.
    buf.append(getName());

    for (Iterator itr1 = getScenarios(); itr1.hasNext(); )
    {
      buf.append("\n\n");

      final Scenario scenario = (Scenario)itr1.next();
      buf.append(scenario.getDescription());

      for (Iterator itr2 = scenario.getArguments(); itr2.hasNext(); )
      {
        buf.append("\n\n");

        final Argument arg = (Argument)itr2.next();
        final StringBuffer temp = new StringBuffer();
        temp.append('-');
        temp.append(arg.getNameOfSwitch());
        if (arg.getNameOfValue() != null)
        {
          temp.append(" <");
          temp.append(arg.getNameOfValue());
          temp.append('>');
        }
        temp.append(" : ");

        final int max = 75 - temp.length();
        String desc = StringUtil.wordWrap(arg.getDescription(), max);
        final String indent = StringUtil.replicate(" ", temp.length());
        // A newline in the wrapped text is followed by as many spaces as the prefix has
        // characters, so each continuation line starts under the first description character.
        desc = StringUtil.replace(desc, "\n", "\n" + indent);

        buf.append(temp.toString());
        buf.append(desc);
      }
    }

    return StringUtil.boxString(buf.toString(), '%', WIDTH);
  }
}
