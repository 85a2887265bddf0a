/*
 * Stand-in for the NBA engine's persistence access. It hands queries to H2 in memory, whose one
 * connection runs the project's configuration (nba.sql on the classpath) when it is opened.
 */
package com.adventnet.nba.engine;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class NbaPersistenceRemote
{
	private static final String URL = "jdbc:h2:mem:nba;INIT=RUNSCRIPT FROM 'classpath:nba.sql'";
	private static NbaPersistenceRemote persistence = null;

	private final Connection connection;

	private NbaPersistenceRemote(Connection connection)
	{
		this.connection = connection;
	}

	public static synchronized NbaPersistenceRemote getPersistence()
	{
		if (persistence == null)
		{
			try
			{
				persistence = new NbaPersistenceRemote(DriverManager.getConnection(URL));
			}
			catch (SQLException ex)
			{
				throw new IllegalStateException("configuration database", ex);
			}
		}
		return persistence;
	}

	/**
	 * SELECT * FROM the query's table, with WHERE column = ? when a criteria is set (the value as
	 * a parameter; only comparator 0, equals, is supported).
	 */
	public synchronized DataObject get(SelectQuery query)
	{
		String table = query.getTable().getTableName();
		Criteria criteria = query.getCriteria();
		String sql = "SELECT * FROM " + table;
		if (criteria != null)
		{
			if (criteria.getComparator() != 0)
				throw new UnsupportedOperationException("comparator " + criteria.getComparator());
			sql += " WHERE " + criteria.getColumn().getColumnName() + " = ?";
		}
		try (PreparedStatement stmt = connection.prepareStatement(sql))
		{
			if (criteria != null)
				stmt.setObject(1, criteria.getValue());
			DataObject dobj = new DataObject();
			try (ResultSet rs = stmt.executeQuery())
			{
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next())
				{
					Row row = new Row(table);
					for (int i = 1; i <= md.getColumnCount(); i++)
						row.set(md.getColumnLabel(i), rs.getObject(i));
					dobj.addRow(row);
				}
			}
			return dobj;
		}
		catch (SQLException ex)
		{
			throw new IllegalStateException(sql, ex);
		}
	}
}
