package com.obvivio.istudio.iod.model.command;

/**
 * Marks a plain holder of field values that CopyStructCommand copies onto the model features of
 * the same names.
 */
public interface EStruct
{
}
