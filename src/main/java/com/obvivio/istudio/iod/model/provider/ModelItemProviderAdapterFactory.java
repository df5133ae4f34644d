package com.obvivio.istudio.iod.model.provider;

import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/**
 * Item providers for the design model objects. They are the reflective ones, which read the
 * features of each object from its class; an editing domain over this factory creates the set,
 * add and remove commands of the model.
 */
public class ModelItemProviderAdapterFactory extends ReflectiveItemProviderAdapterFactory
{
}
