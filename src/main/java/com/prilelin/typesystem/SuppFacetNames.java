/*
 * Builds a Facets collection from facet names. Each name is wrapped in a FacetDefinition with a
 * null second argument and the TYPE_USED type unless a type is passed, and definitions are added
 * in argument order.
 */
package com.prilelin.typesystem;

public class SuppFacetNames extends Facets
{
    public SuppFacetNames() {
        super();
    }

    public SuppFacetNames(String facetName1) {
        addFacetDefinition(new FacetDefinition(facetName1, null,Facets.TYPE_USED));
    }

    /**
     * The given type is applied to every name passed to this constructor.
     */
    public SuppFacetNames(int type, String facetName1) {
        addFacetDefinition(new FacetDefinition(facetName1, null,type));
    }
    
    public SuppFacetNames(String facetName1, String facetName2) {
        addFacetDefinition(new FacetDefinition(facetName1, null,Facets.TYPE_USED));
        addFacetDefinition(new FacetDefinition(facetName2, null,Facets.TYPE_USED));
    }
    
    public SuppFacetNames(int type, String facetName1, String facetName2) {
        addFacetDefinition(new FacetDefinition(facetName1, null,type));
        addFacetDefinition(new FacetDefinition(facetName2, null,type));
    }
    
    public SuppFacetNames(String facetName1, String facetName2, String facetName3) {
        addFacetDefinition(new FacetDefinition(facetName1, null,Facets.TYPE_USED));
        addFacetDefinition(new FacetDefinition(facetName2, null,Facets.TYPE_USED));
        addFacetDefinition(new FacetDefinition(facetName3, null,Facets.TYPE_USED));
    }
    
    public SuppFacetNames(String facetName1, String facetName2, String facetName3, String facetName4) {
        addFacetDefinition(new FacetDefinition(facetName1, null,Facets.TYPE_USED));
        addFacetDefinition(new FacetDefinition(facetName2, null,Facets.TYPE_USED));
        addFacetDefinition(new FacetDefinition(facetName3, null,Facets.TYPE_USED));
        addFacetDefinition(new FacetDefinition(facetName4, null,Facets.TYPE_USED));
   }

    /**
     * Each array element becomes one definition, in array order; a null array throws
     * NullPointerException.
     */
    public SuppFacetNames(String[] facetNames) {
        for (int i = 0; i < facetNames.length; i++)
        {
            addFacetDefinition(new FacetDefinition(facetNames[i], null,Facets.TYPE_USED));
        }
    }
    
    /**
     * Adds the supplied definitions as they are, without rewrapping them or changing their type.
     */
    public SuppFacetNames(Facets.FacetDefinition[] facetDefs) {
        for (int i = 0; i < facetDefs.length; i++)
        {
            addFacetDefinition(facetDefs[i]);
        }
    }
    
}
