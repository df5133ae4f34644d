package com.obvivio.istudio.iod.model.command;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Sets each feature of the owner from the struct field of the same name, its first letter taken
 * in lower case: DisplayName sets displayName. Null fields and fields without a matching feature
 * are skipped. The values are read when the command is made.
 */
public class CopyStructCommand extends CompoundCommand
{
	public CopyStructCommand(EditingDomain domain, EObject owner, EStruct struct)
	{
		for (Class<?> c = struct.getClass(); c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
					continue;
				String name = Character.toLowerCase(field.getName().charAt(0)) + field.getName().substring(1);
				EStructuralFeature feature = owner.eClass().getEStructuralFeature(name);
				if (feature == null)
					continue;
				try
				{
					field.setAccessible(true);
					Object value = field.get(struct);
					if (value != null)
						append(new SetCommand(domain, owner, feature, value));
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
