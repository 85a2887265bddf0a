/*
 * Tests the ICMP port catalog singleton, where a port packs an ICMP type and code into one int and
 * maps to a name, and the IcmpPort helpers that pack and unpack it. Tests clear, add and remove
 * entries, so the catalog is reinitialized after each. One test points server.home at a temporary
 * folder to check that the test-log file is written once and not rewritten.
 */
package com.adventnet.eventlog.nba.meta;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IcmpPortCatalogTest
{
	private final IcmpPortCatalog ic = IcmpPortCatalog.getInstance();

	@AfterEach
	void reload()
	{
		ic.reinit();
	}

	@Test
	void loadsAndLooksUpPorts()
	{
		ic.reinit();
		// After reinit the configured ports come back in ascending order.
		assertArrayEquals(new Integer[] {0, 769, 771, 2048, 2816}, ic.getPortList());
		assertEquals("Echo Request", ic.getName(2048));
		assertEquals(2816, ic.getPort("TTL Exceeded"));
		assertEquals(3, ic.get("Port Unreachable").getCode());
		// An unknown name or port gives null.
		assertNull(ic.get("Redirect"));
		assertNull(ic.get(770));

		ic.clear();
		// After clear, selectConf(769) brings back only that port; toString then shows it with
		// CRLF line ends.
		ic.selectConf(769);
		assertArrayEquals(new Integer[] {769}, ic.getPortList());
		assertEquals("<IcmpPortCatalog>\r\n   <IcmpPort isValid=\"true\" port=\"769\" type=\"3\" code=\"1\""
			+ " desp=\"Destination host unreachable\"/>\r\n</IcmpPortCatalog>", ic.toString());
	}

	@Test
	void packsTypeAndCode()
	{
		// The asserts fit port = type * 256 + code: (3,1) gives 769, 2816 splits into 11 and 0,
		// and (3,3) gives 771; a null code gives a null port and an invalid entry.
		assertEquals(769, IcmpPort.getPort(3, 1));
		assertEquals(3, IcmpPort.getType(769));
		assertEquals(1, IcmpPort.getCode(769));
		assertNull(IcmpPort.getPort(3, null));
		IcmpPort unpacked = new IcmpPort(2816, "TTL Exceeded", null, null, null);
		assertEquals(11, unpacked.getType());
		assertEquals(0, unpacked.getCode());
		assertEquals(771, new IcmpPort(null, "Port Unreachable", 3, 3, null).getPort());
		IcmpPort half = new IcmpPort(null, "No Code", 3, null, null);
		assertNull(half.getPort());
		assertNull(half.getCode());
		assertFalse(IcmpPort.isValid(half));
	}

	@Test
	void addReplaceRemoveAndInvalid()
	{
		ic.clear();
		assertNull(ic.get("Echo Reply"));
		// Rejected: a port that disagrees with type and code (770 against 3 and 1), a negative
		// port, and a blank name.
		ic.add(new IcmpPort(770, "Wrong", 3, 1, null));
		ic.add(new IcmpPort(-1, "Negative", null, null, null));
		ic.add(new IcmpPort(769, " ", 3, 1, null));
		assertEquals(0, ic.size());

		ic.add(new IcmpPort(769, "Host Unreachable", 3, 1, null));
		// A second entry with the same port replaces the first, and the old name no longer
		// resolves.
		ic.add(new IcmpPort(769, "Host Down", 3, 1, null));
		assertArrayEquals(new String[] {"Host Down"}, ic.getNameList());
		assertNull(ic.getPort("Host Unreachable"));

		ic.add(new IcmpPort(0, "Echo Reply", 0, 0, null));
		ic.remove(769);
		assertArrayEquals(new String[] {"Echo Reply"}, ic.getNameList());
		// Once the last entry is removed, the list getters and toString give null.
		ic.remove(0);
		assertEquals(0, ic.size());
		assertNull(ic.getPort("Echo Reply"));
		assertNull(ic.getPortList());
		assertNull(ic.toString());
	}

	@Test
	void writesTestLogOnce(@TempDir Path home) throws Exception
	{
		String saved = System.getProperty("server.home");
		try
		{
			Files.createDirectories(home.resolve("NBA").resolve("logs"));
			// The test log is written under server.home, so the property points at the temp folder
			// and is restored in finally.
			System.setProperty("server.home", home.toString());
			Path file = home.resolve("NBA").resolve("logs").resolve("IcmpPortCatalog_TestLog.xml");
			ic.reinit();
			String first = ic.toString();
			ic.toTestLog();
			assertEquals(first, Files.readString(file));
			ic.remove(0);
			// After the catalog changes, a second toTestLog leaves the file as first written.
			ic.toTestLog();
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
