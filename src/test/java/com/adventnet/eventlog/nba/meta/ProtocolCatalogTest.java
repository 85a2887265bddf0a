/*
 * Tests the shared ProtocolCatalog singleton: loading with reinit, lookups by id and name,
 * narrowing with selectConf, adding, replacing and removing entries, and writing the test log
 * under server.home. Every test changes the same instance, so the AfterEach reinit puts the loaded
 * state back before the next test.
 */
package com.adventnet.eventlog.nba.meta;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtocolCatalogTest
{
	/**
	 * getInstance gives one shared catalog, so changes made here last across tests until reinit.
	 */
	private final ProtocolCatalog pc = ProtocolCatalog.getInstance();

	@AfterEach
	void reload()
	{
		pc.reinit();
	}

	private static Protocol protocol(int id, String name)
	{
		Protocol p = new Protocol();
		p.setId(id);
		p.setName(name);
		return p;
	}

	@Test
	void loadsAndLooksUpProtocols()
	{
		pc.reinit();
		assertArrayEquals(new Integer[] {1, 6, 17, 47, 50, 58}, pc.getIdList());
		assertEquals("UDP", pc.getName(17));
		assertEquals(6, pc.getId("TCP"));
		assertEquals(58, pc.get("IPv6-ICMP").getId());
		assertNull(pc.get("SCTP"));
		assertNull(pc.get(2));

		pc.clear();
		// After clear, selectConf(6) is expected to load only id 6, and toString to render it with
		// CRLF line ends.
		pc.selectConf(6);
		assertArrayEquals(new Integer[] {6}, pc.getIdList());
		assertEquals("<ProtocolCatalog>\r\n   <Protocol  isValid=\"true\" id=\"6\" name=\"TCP\"/>\r\n</ProtocolCatalog>",
			pc.toString());
	}

	@Test
	void addReplaceRemoveAndInvalid()
	{
		pc.clear();
		assertNull(pc.get("TCP"));
		assertNull(pc.getNameList());
		pc.add(protocol(255, "Reserved"));
		pc.add(protocol(132, " "));
		// Id 255 and a blank name are both expected to be rejected, so the size stays 0.
		assertEquals(0, pc.size());

		pc.add(protocol(132, "SCTP"));
		// A second add with id 132 replaces the first, so "SCTP" no longer resolves to an id.
		pc.add(protocol(132, "Stream"));
		assertArrayEquals(new String[] {"Stream"}, pc.getNameList());
		assertNull(pc.getId("SCTP"));
		assertEquals("Stream", pc.getName(132));

		pc.add(protocol(6, "TCP"));
		pc.remove(132);
		assertArrayEquals(new String[] {"TCP"}, pc.getNameList());
		pc.remove(6);
		// An empty catalog is expected to give null, not empty arrays or text.
		assertEquals(0, pc.size());
		assertNull(pc.getId("TCP"));
		assertNull(pc.getIdList());
		assertNull(pc.toString());
	}

	@Test
	void writesTestLogOnce(@TempDir Path home) throws Exception
	{
		// Saved so the finally block can restore server.home or clear it.
		String saved = System.getProperty("server.home");
		try
		{
			Files.createDirectories(home.resolve("NBA").resolve("logs"));
			System.setProperty("server.home", home.toString());
			Path file = home.resolve("NBA").resolve("logs").resolve("ProtocolCatalog_TestLog.xml");
			pc.reinit();
			String first = pc.toString();
			pc.toTestLog();
			assertEquals(first, Files.readString(file));
			pc.remove(6);
			pc.toTestLog();
			// The file still holds the first text although TCP was removed, so the second
			// toTestLog is expected not to rewrite it.
			assertEquals(first, Files.readString(file));
		}
		finally
		{
			if (saved == null)
				System.clearProperty("server.home");
			else
				System.setProperty("server.home", saved);
		}
	}
}
