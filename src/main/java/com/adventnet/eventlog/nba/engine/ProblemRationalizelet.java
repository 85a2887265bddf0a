package com.adventnet.eventlog.nba.engine;

import com.adventnet.eventlog.nba.data.ConnectionSet;
import com.adventnet.eventlog.nba.data.IpList;
import com.adventnet.eventlog.nba.data.IpPort;
import com.adventnet.nba.data.Event;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Streamizable;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.engine.Rationalizelet;
import com.adventnet.nba.meta.Problem;
import com.adventnet.nba.meta.ProblemCatalog;
import com.adventnet.nba.util.XLong;

import java.util.TreeMap;

/**
 * Classifies a traffic event into up to four pattern numbers: source and destination termination,
 * then source and destination interaction. It tags the event with the first configured Problem
 * whose pattern matched.
 */
public class ProblemRationalizelet implements Rationalizelet
{
	/* Parameters for the heuristic traffic patterns */
	private float srcasratio = -1;
	/**
	 * -1 marks an unset threshold. Every test below compares with ">=", so a threshold left at -1
	 * passes for any count of zero or more.
	 */
	private float srcsparsity = -1;
	private int srchorzspan = -1;
	private int srcvertspan = -1;
	private int srcdiagspan = -1;
	private int srcfluxrate = -1;
	private float dstasratio = -1;
	private float dstsparsity = -1;
	private int dsthorzspan = -1;
	private int dstvertspan = -1;
	private int dstdiagspan = -1;
	private int dstfluxrate = -1;
	private int convergence = -1;
	private int divergence = -1;
	/**
	 * confPatList keeps the configured order. pbmlist and thrldexprlist are indexed by pattern
	 * sequence number instead, and all three are allocated together in confHeuristics.
	 */
	private int[] confPatList = null;
	private String[] pbmlist = null;
	private Integer severity = null;
	private String[] thrldexprlist = null;
	private String heuthrldexpr = null;

                public int size()
                {
                 // Counts configured entries, including ones skipped as unknown.
                 return (confPatList == null) ? 0 : confPatList.length;
                }

	public String getHeuThrldExpr()
	{
		return heuthrldexpr;
	}

	private void setHeuThrldExpr(String heuthrldexpr)
	{
		this.heuthrldexpr = heuthrldexpr;
	}

	public int getSrcHorzSpan()
	{
		return srchorzspan;
	}

	public void setSrcHorzSpan(int srchorzspan)
	{
		this.srchorzspan = srchorzspan;
	}

	public int getDstHorzSpan()
	{
		return dsthorzspan;
	}

	public void setDstHorzSpan(int dsthorzspan)
	{
		this.dsthorzspan = dsthorzspan;
	}

	public int getSrcVertSpan()
	{
		return srcvertspan;
	}

	public void setSrcVertSpan(int srcvertspan)
	{
		this.srcvertspan = srcvertspan;
	}

	public int getDstVertSpan()
	{
		return dstvertspan;
	}

	public void setDstVertSpan(int dstvertspan)
	{
		this.dstvertspan = dstvertspan;
	}

	public int getSrcDiagSpan()
	{
		return srcdiagspan;
	}

	public void setSrcDiagSpan(int srcdiagspan)
	{
		this.srcdiagspan = srcdiagspan;
	}

	public int getDstDiagSpan()
	{
		return dstdiagspan;
	}

	public void setDstDiagSpan(int dstdiagspan)
	{
		this.dstdiagspan = dstdiagspan;
	}

	public float getSrcAspectRatio()
	{
		return srcasratio;
	}

	public void setSrcAspectRatio(float srcasratio)
	{
		this.srcasratio = srcasratio;
	}

	public float getDstAspectRatio()
	{
		return dstasratio;
	}

	public void setDstAspectRatio(float dstasratio)
	{
		this.dstasratio = dstasratio;
	}

	public float getSrcSparsity()
	{
		return srcsparsity;
	}

	public void setSrcSparsity(float srcsparsity)
	{
		this.srcsparsity = srcsparsity;
	}

	public float getDstSparsity()
	{
		return dstsparsity;
	}

	public void setDstSparsity(float dstsparsity)
	{
		this.dstsparsity = dstsparsity;
	}

	public int getSrcFluxRate()
	{
		return srcfluxrate;
	}

	public void setSrcFluxRate(int srcfluxrate)
	{
		this.srcfluxrate = srcfluxrate;
	}

	public int getDstFluxRate()
	{
		return dstfluxrate;
	}

	public void setDstFluxRate(int dstfluxrate)
	{
		this.dstfluxrate = dstfluxrate;
	}

	public int getDivergence()
	{
		return divergence;
	}

	public void setDivergence(int divergence)
	{
		this.divergence = divergence;
	}

	public int getConvergence()
	{
		return convergence;
	}

	public void setConvergence(int convergence)
	{
		this.convergence = convergence;
	}

	private int[] getPatternSeqList()
	{
		return confPatList;
	}

	/**
	 * Drops the configured patterns, so lookups return null until confHeuristics runs again.
	 * Stored threshold expressions are kept.
	 */
	public void clear()
	{
		confPatList = null;
		pbmlist = null;
	}

	/**
	 * Parses a string like "<(2,Problem1);(3,HeuProblem7)>". The first and last characters of the
	 * whole string and of each entry are dropped without checking what they are. A null string
	 * leaves the earlier configuration in place.
	 */
	public void confHeuristics(String patternSequence)
	{
                if (patternSequence == null) return;
		/* <(2,Problem1);(3,HeuProblem7);(4,Problem2)> */
                String patSeqvalue = patternSequence.substring(1, patternSequence.length()-1);
		String[] pseqlist = patSeqvalue.trim().split(";");
		if (pseqlist == null || pseqlist.length == 0) return;
		HeuristicFieldMapper hfmi = HeuristicFieldMapper.getInstance();
		int length = pseqlist.length;
		confPatList = new int[length];
		// Sized one past the pattern count so a sequence number can be used as the index directly.
		pbmlist = new String[hfmi.totPatterns() + 1];
		thrldexprlist = new String[hfmi.totPatterns() + 1];
		/* (2,Problem1) */
		for (int i = 0; i < pseqlist.length; i++)
		{
			String pseqval = pseqlist[i].trim();
			pseqval = pseqval.substring(1, pseqval.length() - 1);
			String values[] = pseqval.split(",");
			if (values.length >= 2)
			{
				int pseq = hfmi.getPatSeqId(values[0].trim());
				// An entry with an id unknown to getPatSeqId, an id outside the table, or no comma
				// leaves its confPatList slot at 0.
				if (pseq != -1 && pseq < pbmlist.length)
				{
					confPatList[i] = pseq;
					pbmlist[pseq] = values[1].trim();
					// The expression is built now from the current threshold fields, so the
					// setters must run before confHeuristics. A later setter call does not change
					// expressions already stored, and a threshold still unset appears as -1 in the
					// text.
					thrldexprlist[pseq] = getHeuThrldExpression(pseq);
				}
			}
		}
	}

	/**
	 * Returns null only for null input, and returns the event unchanged when no enabled pattern
	 * matches. The event must be a GenEvent. Severity is copied only when the problem has one, so
	 * the event's own severity otherwise stays.
	 */
	@Override
	public GenEvent rationalize(Streamizable e, NbaSession sess)
	{
		if (e == null || sess == null)
		{
			return null;
		}
		GenEvent genE = (GenEvent) e;
		/* Derive the traffic patterns from the given event */
		int[] patterns = derivePatterns(genE);
		/* Lookup the patterns list to find the pattern sequence */
		Problem heupbm = lookupPatternSequence(patterns);
		if (heupbm == null)
		{
			return genE;
		}
		genE.setProblem(heupbm);
		/* Assign the severity of the found heuristic problem */
		Integer severity = heupbm.getSeverity();
		if (severity != null)
		{
			genE.setSeverity(severity);
		}
		genE.setThrldExpression(getHeuThrldExpr());
		return genE;
	}

	/**
	 * Returns the termination pair followed by the interaction pair, e.g. {6, 17, 26, 29}. When
	 * the protocol is unknown, both pairs are absent and the result is empty, which the lookup
	 * treats as no match.
	 */
	private int[] derivePatterns(com.adventnet.nba.data.Event e)
	{
		/* Input: Event e, Output: int[] patterns:
		 * int[0]: Sent Terminated Node Pattern (Src side): stnp
		 * int[1]: Rcvd Terminated Node Pattern (Dst side); dtnp
		 * int[2]: Sent Interactive Node Pattern (Src side): sinp
		 * int[3]: Rcvd Interactive Node Pattern (Dst side): dinp
		 */
		if (e == null)
		{
			return null;
		}
		/* Find all the field values of the heuristic metrics 
		 * for the given event
		 */
		int[] tmvalues = getTMetricValues(e);
		/* Find the Termination Patterns Node. Terminated Nodes (TN)
		* may be Source TNs or Destination TNs.
		*/
		int[] tplist = deriveTerminationPatterns(tmvalues);
		/* Interactive Nodes (IN) generate traffic patterns.
		* A given IN may generate incoming traffic, outgoing traffic,
		* or both. That is an IN may also be an SIN or DIN.
		*/
		int[] inplist = deriveInteractionPatterns(tmvalues);
		/* Merge both pattern lists */
		int plength = (tplist == null) ? 0 : tplist.length;
		int iplength = (inplist == null) ? 0 : inplist.length;
		int[] plist = new int[plength + iplength];
		if (plength != 0)
		{
			System.arraycopy(tplist, 0, plist, 0, plength);
		}
		if (iplength != 0)
		{
			System.arraycopy(inplist, 0, plist, plength, iplength);
		}
		return plist;
	}

	private Problem lookupPatternSequence(int[] patterns)
	{
		if (patterns == null || patterns.length == 0)
		{
			return null;
		}
		int[] confpatlist = getPatternSeqList();
		if (confpatlist == null || confpatlist.length == 0)
		{
			return null;
		}
		/* Transform the given array to another array which is
		 * seq-no indexed
		 */
		int[] patlist = new int[pbmlist.length];
		for (int i = 0; i < patterns.length; i++)
		{
			if (patterns[i] != -1)
			{
				// Pattern numbers run from 1 to 34, so patlist needs at least 35 slots, that is
				// totPatterns() of at least 34. A slot holds its own index when that pattern was
				// derived and 0 otherwise. 0 is never a pattern number, which is why 0 can mark
				// "absent".
				patlist[patterns[i]] = patterns[i];
			}
		}
		/* Check whether the pattern sequence exists in the pattern list */
		for (int i = 0; i < confpatlist.length; i++)
		{
			// Entries are tried in configured order and the first enabled Problem wins, so the
			// order inside the configuration string sets priority. A skipped configuration entry
			// holds 0 in confPatList, reads patlist[0] == 0 and is passed over.
			int pseq = patlist[confpatlist[i]];
			if (pseq == 0)
			{
				continue;
			}
			Problem pbm = ProblemCatalog.getInstance().get(pbmlist[pseq]);
			// Only a problem whose state is 1 is returned. A missing problem or one in another
			// state falls through to the next configured entry.
			if (pbm != null && pbm.getState().intValue() == 1)
			{
				// rationalize reads this field through getHeuThrldExpr right after the lookup, so
				// the lookup must run first. When nothing matches, the field keeps the expression
				// of the last match.
				heuthrldexpr = thrldexprlist[pseq];
				return pbm;
			}
		}
		/* The pattern sequence doesn't exist in the pattern list */
		return null;
	}

	/**
	 * Slot layout of the result: 0 hits, 1 connections, 2 source IPs, 3 destination IPs, 4 source
	 * ports, 5 destination ports, 6 protocol, 7 source endpoints, 8 destination endpoints. Missing
	 * count fields count as 0. A missing or empty protocol map gives -1, which stops both pattern
	 * derivations.
	 */
	private int[] getTMetricValues(Event e)
	{
		if (e == null)
		{
			return null;
		}
		HeuristicFieldMapper hfmi = HeuristicFieldMapper.getInstance();
		int[] tmvalues = new int[hfmi.totMetrics()];
		if (tmvalues == null || tmvalues.length < hfmi.totMetrics())
		{
			return null;
		}
		Integer proto_fid = hfmi.getInputField(HeuristicFieldMapper.PROTO);
		TreeMap protomap = (TreeMap) e.get(proto_fid);
		Object[] protos = (protomap == null) ? null : protomap.values().toArray();
		// The protocol is the first value of the map in key order.
		tmvalues[HeuristicFieldMapper.PROTO] = (protos != null && protos.length > 0) ? ((Short) protos[0]).intValue() : -1;
		Integer sip_fid = hfmi.getInputField(HeuristicFieldMapper.SIPS);
		IpList siplist = (IpList) e.get(sip_fid);
		tmvalues[HeuristicFieldMapper.SIPS] = (siplist != null) ? siplist.size() : 0;
		Integer dip_fid = hfmi.getInputField(HeuristicFieldMapper.DIPS);
		IpList diplist = (IpList) e.get(dip_fid);
		tmvalues[HeuristicFieldMapper.DIPS] = (diplist != null) ? diplist.size() : 0;
		Integer sport_fid = hfmi.getInputField(HeuristicFieldMapper.SPORTS);
		TreeMap sportmap = (TreeMap) e.get(sport_fid);
		tmvalues[HeuristicFieldMapper.SPORTS] = (sportmap != null) ? sportmap.size() : 0;
		Integer dport_fid = hfmi.getInputField(HeuristicFieldMapper.DPORTS);
		TreeMap dportmap = (TreeMap) e.get(dport_fid);
		tmvalues[HeuristicFieldMapper.DPORTS] = (dportmap != null) ? dportmap.size() : 0;
		Integer conns_fid = hfmi.getInputField(HeuristicFieldMapper.CONNS);
		ConnectionSet connset = (ConnectionSet) e.get(conns_fid);
		tmvalues[HeuristicFieldMapper.CONNS] = (connset != null) ? connset.size() : 0;
		Integer sep_fid = hfmi.getInputField(HeuristicFieldMapper.SEPS);
		IpPort[] seplist = (connset == null) ? null : connset.getIpPortList(sep_fid);
		tmvalues[HeuristicFieldMapper.SEPS] = (seplist != null) ? seplist.length : 0;
		Integer dep_fid = hfmi.getInputField(HeuristicFieldMapper.DEPS);
		IpPort[] deplist = (connset == null) ? null : connset.getIpPortList(dep_fid);
		tmvalues[HeuristicFieldMapper.DEPS] = (deplist != null) ? deplist.length : 0;
		Integer hits_fid = hfmi.getInputField(HeuristicFieldMapper.HITS);
		XLong hitslong = (XLong) e.get(hits_fid);
		tmvalues[HeuristicFieldMapper.HITS] = (hitslong != null) ? (int) hitslong.getlong() : 0;
		return tmvalues;
	}

	private int[] deriveTerminationPatterns(int[] tmvalues)
	{
		if (tmvalues == null)
		{
			return null;
		}
		int proto = tmvalues[HeuristicFieldMapper.PROTO];
		int sips = tmvalues[HeuristicFieldMapper.SIPS];
		int dips = tmvalues[HeuristicFieldMapper.DIPS];
		int sports = tmvalues[HeuristicFieldMapper.SPORTS];
		int dports = tmvalues[HeuristicFieldMapper.DPORTS];
		int seps = tmvalues[HeuristicFieldMapper.SEPS];
		int deps = tmvalues[HeuristicFieldMapper.DEPS];
		if (proto == -1)
		{
			return null;
		}
		/* stnp: Sent Terminated Node Pattern (Src side), 
		 * 1. Tn <- Ds (* to 1; there is no tn)
		 * 2. Tn <- Tp (1 to m; m > t; horizontal scan of hosts like ping sweep of hosts)
		 * 3. Tn <- Ts (m to m; m >> 1; one TCP/UDP-based host runs to m other TCP/UDP-based hosts)
		 * 4. Tn <- Ds (1 to 1; m > 1 => local portscan)
		 * 5. Tn <- Tp (m to r; m > t; the t target ports run from the m other TCP/UDP-based hosts)
		 * 6. Tn <- Ts (1 to m; m > 1, m >> t, vertical scan of ports, portscan) 
		 * 7. Tn <- Ts (* to *; m > 1, m >> t, diagonal scan of hosts and ports; 
		 *               m hosts are scaned over m ports by m hosts serially)
		 * 8. Tn <- Tp (m to n; horizontal balanced scan)
		 * 9. Tn <- Ts (m to n; vertical balanced scan)
		 * 10. Tn <- Ts  (* to *; m > 1, Tp/Ts, balanced scan; 
		 *                  may be a balanced horizontal scan and 
		 *                  vertical portscan; typically used by distributed portscan)
		 * 11. Tn <- Ts  (m to n; Tp/Ts, normal traffic)
		 * dtnp: Rcvd Terminated Node Pattern (Dst side)
		 * 12. Tn -> Ds (* to 1; there are no responses)
		 * 13. Tn -> Tp (1 to m; m > t; ports are prohibited by the target hosts, 
		 *               responses by the firwall)
		 * 14. Tn -> Ts (1 to m; m > 1; non-existence services on source ports are queried,
		 *                there are some m hosts that don't accept requests)
		 * 15. Tn -> Tp (1 to 1; port on the dst side is prohibited by the host,
		 *                there are m possible ports)
		 * 16. Tn -> Tp (1 to r; m > t; t ports prohibited by m hosts)
		 * 17. Tn -> Ts (m to 1; m > 1, m >> t, the host(also a firewall) refuses to 
		 *                communicate by generating response packets; 
		 *                possibly due to vertical portscan on the firewall)
		 * 18. Tn -> Ts (* to *; m > 1, m >> t, resources are denied by the servers, 
		 *                m hosts have the requests denied serially over m ports)
		 * 19. Tn -> Tp (m to n; m > t; balanced rejects)
		 * 20. Tn -> Ts (m to n; balanced rejects)
		 * 21. Tn -> Ts (* to *; balanced rejects, Tp/Ts)
		 * 22. Tn -> Ts (m to n; Tp/Ts, serves other services)
		 */
		int stnp = -1;
		int dtnp = -1;
		/* stnp */
		if (proto == 6 || proto == 17)
		{
			// The branches are tested in order, so a single source host never reaches the
			// horizontal, diagonal or balanced checks.
			if (sips == 1)
			{
				if (sports == 1)
				{
					/* Port Scan on a local host */
					stnp = 4;
				}
				else if (sports >= getSrcVertSpan())
				{
					/* * to 1; m > 1: one host has much stuff 
					 * to send to ports of other hosts. But the
					 * given host actually represents a firewall.
					 * Vertical Scaning of Ports.
					 * Port Scan on Firewall or NAT gateway.
					 */
					stnp = 6;
				}
				else
				{
					/* * to 1; m > 1: normal serves or
					 * m clients are querying some ports
					 */
					stnp = 11;
				}
			}
			else if (sips >= getSrcHorzSpan() && sports == 1)
			{
				/* m to 1; m > 1, m >> t: many servers serve 
				 * one TCP/UDP-based port. 
				 * Many clients query a server (such as DNS server). 
				 * Or a server element (like Web server)
				*/
				stnp = 5;
			}
			else if (sips == sports && sports == seps && sips >= getSrcDiagSpan())
			{
				/* * to *; m > 1; 
				 * Cruising Portscan (serially each host/port is queried)
				 */
				stnp = 7;
			}
			else if (sips > 1 && sports > 1)
			{
				/* light balanced portscan */
				if (sips > sports)
				{
					/* m hosts, r ports */
					if (sips >= getSrcHorzSpan())
					{
						/* large balanced portscans */
						float sparsityval = (float) (seps) / (sips * sports);
						// Sparsity is endpoints over the host-port grid: 30 endpoints over 10
						// hosts and 4 ports give 30 / 40 = 0.75. The product is taken in int
						// arithmetic before the division.
						if (sparsityval >= getSrcSparsity())
						{
							// The larger side goes on top: 10 hosts over 4 ports give 2.5, so the
							// ratio exceeds 1 whenever this branch runs.
							float aratio = (float) sips / sports;
							if (aratio >= getSrcAspectRatio())
							{
								/* semi large balanced horizontal portscan */
								stnp = 8;
							}
							else
							{
								/* balanced portscan */
								stnp = 10;
							}
						}
						else
						{
							/* non-portscan: randomized clients/servers */
							stnp = 11;
						}
					}
					else
					{
						/* non-portscan: randomized clients/servers */
						stnp = 11;
					}
				}
				else if (sports >= getSrcVertSpan())
				{
					/* r ports, m hosts */
					float sparsityval = (float) (seps) / (sips * sports);
					if (sparsityval >= getSrcSparsity())
					{
						// This branch is reached when sports >= sips, so equal host and port
						// counts are treated as vertical.
						float aratio = (float) sports / sips;
						if (aratio >= getSrcAspectRatio())
						{
							/* semi large balanced vertical portscan */
							stnp = 9;
						}
						else
						{
							/* balanced portscan */
							stnp = 10;
						}
					}
					else
					{
						/* non-portscan: randomized clients/servers */
						stnp = 11;
					}
				}
				else
				{
					/* non-portscan: randomized clients/servers */
					stnp = 11;
				}
			}
			else
			{
				/* non-portscan: randomized clients/servers */
				stnp = 11;
			}
		}
		else
		{
			/* non-transport protocols */
			if (sips == 1)
			{
				/* * to 1; 1 host has much stuff to send to
				 * all the other hosts 
				 */
				stnp = 1;
			}
			else if (sips >= getSrcHorzSpan())
			{
				/* * to m: m hosts are scaned
				 * horizontal scaning of hosts like ping,
				 * ping sweep of hosts
				 */
				stnp = 2;
			}
			else
			{
				/* m hosts below the horizontal span */
				stnp = 3;
			}
		}
		/* dtnp */
		if (proto == 6 || proto == 17)
		{
			// Mirrors the source-side decision tree with destination counts and destination
			// thresholds.
			if (dips == 1)
			{
				if (dports == 1)
				{
					/* one port of one host is involved */
					dtnp = 15;
				}
				else if (dports >= getDstVertSpan())
				{
					/* * to 1; m > 1: one host prohibits
					 * other hosts from using its many
					 * ports.
					 * Vertical denial of ports
					 */
					dtnp = 17;
				}
				else
				{
					/* * to 1; m > 1: many clients query
					 * many services on one host
					 */
					dtnp = 22;
				}
			}
			else if (dips >= getDstHorzSpan() && dports == 1)
			{
				/* m to r; m > 1: m clients query one
				 * port one many servers
				 * m client queries same service of m
				 * servers
				 */
				dtnp = 16;
			}
			else if (dips == dports && dports == deps && dips >= getDstDiagSpan())
			{
				/* * to *; m > 1: firewall denies access */
				dtnp = 18;
			}
			else if (dips > 1 && dports > 1)
			{
				/* light balanced portscan */
				if (dips > dports)
				{
					/* m hosts, r ports */
					if (dips >= getDstHorzSpan())
					{
						/* large balanced portscans */
						float sparsityval = (float) (deps) / (dips * dports);
						if (sparsityval >= getDstSparsity())
						{
							float aratio = (float) dips / dports;
							if (aratio >= getDstAspectRatio())
							{
								/* semi large balanced horizontal denial rate */
								dtnp = 19;
							}
							else
							{
								/* balanced rejects */
								dtnp = 21;
							}
						}
						else
						{
							/* non-portscan: randomized clients/servers */
							dtnp = 22;
						}
					}
					else
					{
						/* non-portscan: randomized clients/servers */
						dtnp = 22;
					}
				}
				else if (dports >= getDstVertSpan())
				{
					/* r ports, m hosts */
					float sparsityval = (float) (deps) / (dips * dports);
					if (sparsityval >= getDstSparsity())
					{
						float aratio = (float) dports / dips;
						if (aratio >= getDstAspectRatio())
						{
							/* semi large balanced vertical denial rate */
							dtnp = 20;
						}
						else
						{
							/* balanced rejects */
							dtnp = 21;
						}
					}
					else
					{
						/* non-portscan: randomized clients/servers */
						dtnp = 22;
					}
				}
				else
				{
					/* non-portscan: randomized clients/servers */
					dtnp = 22;
				}
			}
			else
			{
				/* non-portscan: randomized clients/servers */
				dtnp = 22;
			}
		}
		else
		{
			/* non-transport protocols */
			if (dips == 1)
			{
				/* * to 1; m > 1: 1 host blocks*/
				dtnp = 12;
			}
			else if (dips >= getDstHorzSpan())
			{
				/* 1 to m; m > 1: 1 host is blocked by m hosts 
				 * i.e., firewall sends RST packets
				 */
				dtnp = 13;
			}
			else
			{
				/* m hosts below the horizontal span */
				dtnp = 14;
			}
		}
		/* Source and destination termination patterns */
		int[] tpatterns = {stnp, dtnp};
		// Both slots are always set once the protocol is known, since every branch assigns a
		// pattern.
		return tpatterns;
	}

	private int[] deriveInteractionPatterns(int[] tmvalues)
	{
		if (tmvalues == null)
		{
			return null;
		}
		int proto = tmvalues[HeuristicFieldMapper.PROTO];
		int sips = tmvalues[HeuristicFieldMapper.SIPS];
		int dips = tmvalues[HeuristicFieldMapper.DIPS];
		int seps = tmvalues[HeuristicFieldMapper.SEPS];
		int deps = tmvalues[HeuristicFieldMapper.DEPS];
		int hits = tmvalues[HeuristicFieldMapper.HITS];
		if (proto == -1)
		{
			return null;
		}
		/* sinp: Sent Interactive Node Pattern (Src side) */
		int sinp = -1;
		/* Check for the sinp: */
		float divergval = (float) dips / sips;
		// Flux rate is whole hits per source endpoint: 120 hits over 7 endpoints give 17, with the
		// remainder dropped. With no source endpoints the flux is 0.
		if (((seps == 0) ? 0 : hits / seps) >= getSrcFluxRate())
		{
			// Divergence is destinations per source as a float: 12 destinations from 3 sources
			// give 4.0. The middle band compares against the reciprocal of convergence, so
			// convergence 4 admits values down to 0.25.
			if (divergval >= getDivergence())
			{
				/* (1 to m) or (* to *), m >= 1, m > d, l:S>=d 
				* One DIN has connections high on one or more
				* NINs (contribution >= l)
				**/
				sinp = 34;
			}
			else if (divergval >= (1.0F / getConvergence()))
			{
				/* (m to m), m >= 1, m > d, C > l;
				 * Sent Balanced heavy DIN
				 **/
				sinp = 26;
			}
			else
			{
				/* (m to n), m >> s, n >> r, m > d, C > l;
				 * Sent DIN
				 **/
				sinp = 30;
			}
		}
		else
		{
			if (divergval >= getDivergence())
			{
				/* (1 to m) or (* to *), m >= 1, m > d, l >= S
				 * One NIN has connections with moderate fluctuation 
				 * on several DINs
				 **/
				sinp = 32;
			}
			else if (divergval >= (1.0F / getConvergence()))
			{
				/* (m to m), m >= 1, m > d, l < C >= (1/D) 
				 * Sent Balanced light DIN
				 **/
				sinp = 24;
			}
			else
			{
				/* (m to n), m >= 1, m <= c, n >= 1, n <= r;
				 * Everybody is serving its own nodes and
				 * acting as a client or server
				 * No interactions with other NINs
				 **/
				sinp = 28;
			}
		}
		/* dinp: Rcvd Interactive Node Pattern (Dst side) */
		int dinp = -1;
		/* Check for the dinp: */
		float convergval = (float) sips / dips;
		// Same flux rule against destination endpoints. Convergence is sources per destination,
		// the mirror of divergval, and its middle band uses the reciprocal of divergence.
		if (((deps == 0) ? 0 : hits / deps) >= getDstFluxRate())
		{
			if (convergval >= getConvergence())
			{
				/* (m to 1) or (* to *), m > c, m >> 1,  CC 
				 * One NIN has so high rate of connections on a
				 * NIN that it is acting as a SIN for the NIN.
				 **/
				dinp = 29;
			}
			else if (convergval >= (1.0F / getDivergence()))
			{
				/* (m to m), m >= 1, m > d, l < C >= (1/D) 
				 * Dst Balanced Heavy SIN
				 **/
				dinp = 25;
			}
			else
			{
				/* (m to 1), 1 <= c, 1 >> m, l:C >= c;
				 * Dst Balanced light SIN
				 **/
				dinp = 33;
			}
		}
		else if (convergval >= getConvergence())
		{
			/* (m to n), m > c, n > d;
			 * DIN receiving from many sources
			 **/
			dinp = 27;
		}
		else if (convergval >= (1.0F / getDivergence()))
		{
			/* (m to m), m > c, n > d, l < C >= (1/c);
			 * DIN receiving from l for m sources
			 **/
			dinp = 23;
		}
		else
		{
			/* (m to n), m <= C, n >= d;
			 * Everybody is serving its own nodes and
			 * acting as a client or server.
			 * No interactions with other NINs
			 **/
			dinp = 31;
		}
		/* Source and destination interaction patterns */
		int[] inpatterns = {sinp, dinp};
		return inpatterns;
	}

	/**
	 * Text form of the thresholds that define a pattern, built from the current field values, e.g.
	 * "(MIN_HORZ_SPAN(SRC) ge 10)". Patterns without a threshold (1, 3, 4, 11, 12, 14, 15, 22, 23,
	 * 24, 27, 28, 31, 32) give null.
	 */
	private String getHeuThrldExpression(int pseq)
	{
		if (pseq == -1)
		{
			return null;
		}
		switch (pseq)
		{
			/* Source side termination patterns */
			case 2:
			case 5:
				return "(MIN_HORZ_SPAN(SRC) ge " + getSrcHorzSpan() + ")";
			case 6:
				return "(MIN_VERT_SPAN(SRC) ge " + getSrcVertSpan() + ")";
			case 7:
				return "(MIN_DIAG_SPAN(SRC) ge " + getSrcDiagSpan() + ")";
			case 8:
				return "[(MIN_HORZ_SPAN(SRC) ge " + getSrcHorzSpan() + ")" + " AND "
					+ "(MIN_SPARSITY(SRC) ge " + getSrcSparsity() + ") AND "
					+ "(MIN_ASPECT_RATIO(SRC) ge " + getSrcAspectRatio() + ")]";
			case 9:
				return "[(MIN_VERT_SPAN(SRC) ge " + getSrcVertSpan() + ") AND "
					+ "(MIN_SPARSITY(SRC) ge " + getSrcSparsity() + ") AND "
					+ "(MIN_ASPECT_RATIO(SRC) ge " + getSrcAspectRatio() + ")]";
			case 10:
				return "[((MIN_HORZ_SPAN(SRC) ge " + getSrcHorzSpan() + ") OR "
					+ "(MIN_VERT_SPAN(SRC) ge " + getSrcVertSpan() + ")) AND "
					+ "(MIN_SPARSITY(SRC) ge " + getSrcSparsity() + ")]";
			/* Destination side termination patterns */
			case 13:
			case 16:
				return "(MIN_HORZ_SPAN(DST) ge " + getDstHorzSpan() + ")";
			case 17:
				return "(MIN_VERT_SPAN(DST) ge " + getDstVertSpan() + ")";
			case 18:
				return "(MIN_DIAG_SPAN(DST) ge " + getDstDiagSpan() + ")";
			case 19:
				return "[(MIN_HORZ_SPAN(DST) ge " + getDstHorzSpan() + ") AND "
					+ "(MIN_SPARSITY(DST) ge " + getDstSparsity() + ") AND "
					+ "(MIN_ASPECT_RATIO(DST) ge " + getDstAspectRatio() + ")]";
			case 20:
				return "[(MIN_VERT_SPAN(DST) ge " + getDstVertSpan() + ") AND "
					+ "(MIN_SPARSITY(DST) ge " + getDstSparsity() + ") AND "
					+ "(MIN_ASPECT_RATIO(DST) ge " + getDstAspectRatio() + ")]";
			case 21:
				return "[((MIN_HORZ_SPAN(DST) ge " + getDstHorzSpan() + ") OR "
					+ "(MIN_VERT_SPAN(DST) ge " + getDstVertSpan() + ")) AND "
					+ "(MIN_SPARSITY(DST) ge " + getDstSparsity() + ")]";
			/* Source side interaction patterns */
			case 26:
			case 30:
				return "(MIN_FLUX_RATE(SRC) ge " + getSrcFluxRate() + ")";
			case 34:
				return "[(MIN_FLUX_RATE(SRC) ge " + getSrcFluxRate() + ") AND "
					+ "(MIN_DIVERGENCE ge " + getDivergence() + ")]";
			/* Destination side interaction patterns */
			case 25:
			case 33:
				return "(MIN_FLUX_RATE(DST) ge " + getDstFluxRate() + ")";
			case 29:
				return "[(MIN_FLUX_RATE(DST) ge " + getDstFluxRate() + ") AND "
					+ "(MIN_CONVERGENCE ge " + getConvergence() + ")]";
			default:
				return null;
		}
	}
}
