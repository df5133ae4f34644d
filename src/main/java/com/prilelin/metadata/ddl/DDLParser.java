package com.prilelin.metadata.ddl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public final class DDLParser
{
  String inPrefix = "--";
  String mlOpen = "/*";
  String mlClose = "*/";
  /**
   * A line whose trimmed text exactly equals one of these, case-sensitively, ends a batch. The
   * delimiter line itself is dropped.
   */
  String[] batchDelimiters = { "GO", "/", "SHOW ERRORS", "@" };
  
  BufferedReader input = null;
  StringBuffer buffer = new StringBuffer();
  
  boolean empty = false;
  
  public DDLParser(String ddl)
  {
    input = new BufferedReader(new StringReader(ddl));
  }
  
  /**
   * The call that reaches end of input still returns the remaining text, which may be "". Only
   * later calls return null.
   */
  public String nextBatch()
  {
    if (empty)
      return null;

    fillBuffer();
    String result = buffer.toString().trim();
    buffer.setLength(0);
    return result;
  }
  
  void fillBuffer()
  {
    try
    {
      for (;;)
      {
        String line = input.readLine();
        if (line == null)
        {
          empty = true;
          return;
        }
        
        String trimLine = line.trim();
        for (int i = 0; i < batchDelimiters.length; ++i)
          if (trimLine.equals(batchDelimiters[i]))
            return;

        // Only lines that begin with a comment marker are skipped. Code followed by a trailing
        // comment is kept.
        if (trimLine.startsWith(inPrefix))
          continue;
        if (trimLine.startsWith(mlOpen))
        {
          // Skip until reach close multiline comment
          while (!trimLine.endsWith(mlClose))
          {
            line = input.readLine();
            if (line == null)
              break;
            trimLine = line.trim();
          }
          continue;
        }
        
        buffer.append(line);
        buffer.append('\n');
      }
    }
    catch (IOException e)
    {
      // A read error is treated as end of input.
      empty = true;
      return;
    }
  }
}
