/*
 * Stand-in for the NBA engine's FieldCatalog: fields from table NbaField (ID, NAME, DTYPE, the
 * data type's name, and FORMATIZER, a class name or null).
 */
package com.adventnet.nba.meta;

import com.adventnet.persistence.Row;

public class FieldCatalog extends NbaCatalog<Field>
{
	private static final FieldCatalog one = new FieldCatalog();

	private FieldCatalog()
	{
		super("NbaField", null);
	}

	public static FieldCatalog getInstance()
	{
		return one;
	}

	protected Field build(Row row)
	{
		String fmt = (String) row.get("FORMATIZER");
		try
		{
			return new Field((Integer) row.get("ID"), (String) row.get("NAME"),
				DataTypeCatalog.getInstance().getId((String) row.get("DTYPE")),
				fmt == null ? null : (Formatizer) Class.forName(fmt).getDeclaredConstructor().newInstance());
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException("formatizer " + fmt, ex);
		}
	}
}
