package com.obvivio.oda;

/**
 * Description of the parameters of a prepared statement; parameters are numbered from 1.
 */
public interface IParameterMetaData
{
	int getParameterCount( ) throws OdaException;

	int getParameterMode( int param ) throws OdaException;

	int getParameterType( int param ) throws OdaException;

	String getParameterTypeName( int param ) throws OdaException;

	int getPrecision( int param ) throws OdaException;

	int getScale( int param ) throws OdaException;

	int isNullable( int param ) throws OdaException;
}
