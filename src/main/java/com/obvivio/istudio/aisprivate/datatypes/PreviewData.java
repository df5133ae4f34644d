package com.obvivio.istudio.aisprivate.datatypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a query preview, each an array of column values, in the order they were read.
 */
public class PreviewData
{
   private final List<Object[]> rows = new ArrayList<Object[]>();

   public void addRow(Object[] row)
   {
      rows.add(row);
   }

   public List<Object[]> getRows()
   {
      return rows;
   }
}
