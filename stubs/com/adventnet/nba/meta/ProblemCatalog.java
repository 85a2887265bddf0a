/*
 * Stand-in for the NBA engine's ProblemCatalog: problems from table NbaProblem (ID, NAME, CLS the
 * class's name, SEVERITY the severity's name or null, STATE).
 */
package com.adventnet.nba.meta;

import com.adventnet.persistence.Row;

public class ProblemCatalog extends NbaCatalog<Problem>
{
	private static final ProblemCatalog one = new ProblemCatalog();

	private ProblemCatalog()
	{
		super("NbaProblem", null);
	}

	public static ProblemCatalog getInstance()
	{
		return one;
	}

	protected Problem build(Row row)
	{
		return new Problem((String) row.get("NAME"),
			ProblemClassCatalog.getInstance().getId((String) row.get("CLS")),
			SeverityCatalog.getInstance().getId((String) row.get("SEVERITY")),
			(Integer) row.get("STATE"));
	}
}
