package com.prilelin.nap.query;

public class PQInput
{
    
    public String name; // the name if this element is loaded via the
                        // LOAD clause or field of the nimble_parameter.
    public String paramName; // the loader name of this input
    public String internalName;

    public Object value;

    /**
     * type and internalName are not set by the constructor and stay null until assigned.
     */
    public String type;

    public PQInput( String name, String paramName, Object value )
    {
        this.name = name;
        this.paramName = paramName;
        this.value = value;
    }

    public void setInternalName( String rsd_name )
    {
        this.internalName = rsd_name;
    }
}
