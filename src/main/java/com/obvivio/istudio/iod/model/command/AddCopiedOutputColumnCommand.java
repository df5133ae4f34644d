package com.obvivio.istudio.iod.model.command;

import com.obvivio.istudio.iod.model.ColumnType;
import com.obvivio.istudio.iod.model.ICachedSource;
import com.obvivio.istudio.iod.model.IColumn;
import com.obvivio.istudio.iod.model.IRelationalColumn;
import com.obvivio.istudio.iod.model.ISourceRef;
import com.obvivio.istudio.iod.model.ModelFactory;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Appends to a cache a copy column of a source output column: same name, display name,
 * description and, for a relational source column, the same types and nullability. The cache
 * must already have its column list.
 */
public class AddCopiedOutputColumnCommand extends CompoundCommand
{
	public AddCopiedOutputColumnCommand(EditingDomain domain, ICachedSource cache, ISourceRef sourceRef, IColumn col)
	{
		IRelationalColumn copy = ModelFactory.eINSTANCE.createIRelationalColumn();
		copy.setName(col.getName());
		copy.setDisplayName(col.getDisplayName());
		copy.setDescription(col.getDescription());
		copy.setSourceName(col.getName());
		copy.setColumnType(ColumnType.COPY_LITERAL);
		if (col instanceof IRelationalColumn)
		{
			IRelationalColumn rc = (IRelationalColumn) col;
			copy.setDataType(rc.getDataType());
			copy.setNativeDataType(rc.getNativeDataType());
			copy.setNativeDataTypeCode(rc.getNativeDataTypeCode());
			copy.setNativeSize(rc.getNativeSize());
			copy.setNativeDecimalDigits(rc.getNativeDecimalDigits());
			copy.setSourceOptional(rc.isSourceOptional());
		}
		append(new AddCommand(domain, cache.getColumns(),
			cache.getColumns().eClass().getEStructuralFeature("columns"), copy));
	}
}
