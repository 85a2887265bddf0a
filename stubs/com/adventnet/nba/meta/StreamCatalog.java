/*
 * Stand-in for the NBA engine's StreamCatalog: streams from table NbaStream (ID, NAME, FIELDS a
 * comma-separated list of field names, RATIONALIZELET a class name or null).
 */
package com.adventnet.nba.meta;

import com.adventnet.nba.engine.Rationalizelet;
import com.adventnet.persistence.Row;

public class StreamCatalog extends NbaCatalog<Stream>
{
	private static final StreamCatalog one = new StreamCatalog();

	private StreamCatalog()
	{
		super("NbaStream", null);
	}

	public static StreamCatalog getInstance()
	{
		return one;
	}

	protected Stream build(Row row)
	{
		String fields = (String) row.get("FIELDS");
		String[] names = (fields == null || fields.isBlank()) ? new String[0] : fields.split(",");
		Integer[] fidlist = new Integer[names.length];
		for (int i = 0; i < names.length; i++)
			fidlist[i] = FieldCatalog.getInstance().getId(names[i].trim());
		String rlet = (String) row.get("RATIONALIZELET");
		try
		{
			return new Stream((Integer) row.get("ID"), (String) row.get("NAME"), fidlist,
				rlet == null ? null : (Rationalizelet) Class.forName(rlet).getDeclaredConstructor().newInstance());
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException("rationalizelet " + rlet, ex);
		}
	}

	public Stream getResolvedStream(Integer id)
	{
		return get(id);
	}

	public String getString()
	{
		StringBuilder content = new StringBuilder("<StreamCatalog>\r\n");
		for (Stream s : values())
			content.append("   ").append(s).append("\r\n");
		return content.append("</StreamCatalog>").toString();
	}
}
