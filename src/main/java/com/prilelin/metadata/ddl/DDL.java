/*
 * Collects an ordered script of SQL statements and comments and renders it as text through format
 * or toString. The comment markers and batch delimiter are fixed at construction, while
 * setEndLineSubst changes what later entries store. Substitution runs when a Statement or
 * auto-typed Comment is created, so entries added before the call keep their newlines. Inner
 * Comment and Statement objects read the enclosing DDL's setting.
 */
package com.prilelin.metadata.ddl;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public final class DDL
{
  private String batchDelimiter = null;
  private String endLineSubst = null;

  /**
   * Holds Statement and Comment objects in insertion order; getContents hands out this same list.
   */
  final List contents = new LinkedList();
  
  final String inPrefix;
  final String mlOpen;
  final String mlClose;
                         
  DDL(String inPrefix, String mlOpen, String mlClose)
  {
    this.inPrefix = inPrefix;
    this.mlOpen = mlOpen;
    this.mlClose = mlClose;
  }
  
  DDL(String batchDelimiter, String inPrefix, String mlOpen, String mlClose)
  {
    this(inPrefix, mlOpen, mlClose);
    this.batchDelimiter = batchDelimiter;
  }

  public void setEndLineSubst(String endLineSubst)
  {
    this.endLineSubst = endLineSubst;
  }
  
  private String doSubstitutions(String sql)
  {
    // does multiple in-line substitutions of end of lines with the string passed to 'setEndLineSubst'
    if (endLineSubst == null)
      return sql;
    // The pattern matches a newline; a '$' or '\' in the substitute would be read by replaceAll as
    // a group reference or escape.
    return sql.replaceAll("\n", endLineSubst);
  }

  public int numberOfStatements()
  {
    return contents.size();
  }
  
  public String getBatchDelimiter()
  {
    return batchDelimiter;
  }

  public String getInlinePrefix()
  {
    return inPrefix;
  }

  public String getMultilineOpen()
  {
    return mlOpen;
  }
  
  public String getMultilineClose()
  {
    return mlClose;
  }

  public void addDDL(DDL ddl)
  {
    // Entries are copied as already stored, so they keep the other DDL's substitution but are
    // rendered with this DDL's markers.
    contents.addAll(ddl.contents);
  }
  
  public void addComment(String comment)
  {
    contents.add(new Comment(comment));
  }

  public void addMultilineComment(String comment)
  {
    contents.add(new Comment(comment, Comment.COMMENT_MULTILINE));
  }

  public void addInlineComment(String comment)
  {
    contents.add(new Comment(comment, Comment.COMMENT_INLINE));
  }

  public void addStatement(String sql)
  {
    contents.add(new Statement(sql));
  }

  public List getContents()
  {
    return contents;
  }

  public void addBatchDelimiter()
  {
    if (batchDelimiter != null)
      contents.add(new Statement(batchDelimiter));
  }
  
  public class Comment
  {
    public final static int COMMENT_MULTILINE = 0;
    public final static int COMMENT_INLINE = 1;
    
    String comment;
    int type;

    Comment(String comment)
    {
      this.comment = doSubstitutions(comment);
      // The type is chosen from the original text, so "a\nb" with substitute " " is stored as "a
      // b" yet typed multiline.
      type = comment.indexOf('\n') != -1 ? COMMENT_MULTILINE : COMMENT_INLINE;
    }

    Comment(String comment, int type)
    {
      // No substitution here, so newlines survive.
      this.comment = comment; 
      this.type = type;
    }

    public String getComment()
    {
      return comment;
    }

    public int getType()
    {
      return type;
    }
  }

  public class Statement
  {
    String sql;

    Statement(String sql)
    {
      this.sql = doSubstitutions(sql);
    }

    public String getSQL()
    {
      return sql;
    }
  }

  public void format(Writer out) throws IOException
  {
    Iterator it = contents.iterator();
    while (it.hasNext())
    {
      Object ln = it.next();
      if (ln instanceof Statement)
      {
        Statement stmt = (Statement)ln;
        out.write(stmt.sql);
        // A trailing newline is added only when missing, so each statement ends exactly one line.
        if (!stmt.sql.endsWith("\n"))
          out.write('\n');
      }
      else if (ln instanceof Comment)
      {
        Comment cm = (Comment)ln;
        // Without an opening marker, multiline comments fall through to prefixed lines.
        if (cm.type == Comment.COMMENT_MULTILINE && mlOpen != null)
        {
          out.write(mlOpen);
          out.write('\n');
          out.write(cm.comment);
          if (!cm.comment.endsWith("\n"))
            out.write('\n');
          out.write(mlClose);
          out.write('\n');
        }
        else
        {
          // StringTokenizer skips empty segments, so with prefix "--" the text "x\n\ny" becomes
          // "-- x\n-- y\n".
          StringTokenizer st = new StringTokenizer(cm.comment, "\n");
          while (st.hasMoreTokens())
          {
            out.write(inPrefix);
            out.write(' ');
            out.write(st.nextToken());
            out.write('\n');
          }
        }
      }
    }
  }
  
  public String toString()
  {
    try
    {
      StringWriter sw = new StringWriter();
      format(sw);
      return sw.toString();
    }
    catch (IOException e)
    {
      // StringWriter does not throw in practice; an empty string is the fallback.
      return "";
    }  
  }
}
