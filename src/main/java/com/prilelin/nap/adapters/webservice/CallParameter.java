/*
 * Holds one named argument for a web service call: its value, its Java class, an optional explicit
 * class name, an XML object type, a namespace and an array flag. The first constructor derives the
 * array flag from the class, while the second takes both the class name and the flag from the
 * caller. No method changes the fields after construction; they are read through package-private
 * getters.
 */
package com.prilelin.nap.adapters.webservice;

class CallParameter {
	private String m_name = null;
	private String m_className = null;
	private Object m_value = null;
	private Class  m_class = null;
	private String m_xmlObjectType = null;
	private String m_namespace = null;
	private boolean m_isArray = false;
	
	CallParameter(String name, Class parameterClass, Object value, String xmlObjectType, String namespace)
	{
		m_name = name;
		m_value = value;
		m_class  = parameterClass;
		m_className = null;
		m_xmlObjectType = xmlObjectType;
		m_namespace = namespace;
		// The parameterClass must not be null, since isArray is called on it here.
		if (parameterClass.isArray())
			m_isArray = true;
		else
			m_isArray = false;
	}

	CallParameter(String name, 
			      String className, 
			      Class  parameterClass, 
			      Object value, 
			      String xmlObjectType, 
			      boolean isArray, 
			      String namespace)
	{
		m_name = name;
		m_value = value;
		m_class  = parameterClass;
		m_className = className;
		m_xmlObjectType = xmlObjectType;
		m_isArray = isArray;
		m_namespace = namespace;
	}
	
	
	String getName()
	{
		return m_name;
	}
	
	Object getValue()
	{
		return m_value;
	}
	
	Class  getParameterClass()
	{
		return m_class;
	}

	String getXmlObjectType()
	{
		return m_xmlObjectType;
	}
	
	String getNamespace()
	{
		return m_namespace;
	}
	
	/**
	 * An explicit class name wins. Otherwise Class.getName is used, which gives the bare name
	 * such as "java.lang.String".
	 */
	String getParameterClassName()
	{
		if (m_className != null) {
			return m_className;
		}
		return m_class.getName();
	}
	
	/**
	 * Only exact class matches count, so Double, primitive classes such as int.class and array
	 * classes all return false.
	 */
	boolean isSimpleDataType()
	{
		boolean ret = false;
		if (m_class == java.lang.String.class ||
			m_class == Integer.class ||
			m_class == Float.class ||
			m_class == Boolean.class) {
			ret = true;				
		}
		return ret;
	}
	
	boolean isArray()
	{
		return m_isArray;
	}

}
