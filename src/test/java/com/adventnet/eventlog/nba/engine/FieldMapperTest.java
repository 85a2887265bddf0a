/*
 * Checks the three field mappers against the field catalog: which output constant each
 * log-aggregate stream field maps to and which input fields feed it, the heuristic patterns and
 * metric fields, and the labels of the discard-flow fields. Unmapped or unknown lookups give -1 or
 * null.
 */
package com.adventnet.eventlog.nba.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.StreamCatalog;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * J13: the field mappers against the shipped field catalog.
 */
class FieldMapperTest
{
	private final FieldCatalog fc = FieldCatalog.getInstance();

	@Test
	void logStreamFieldsMapToTheirConstantsAndInputFields()
	{
		TransformFieldMapper tfm = TransformFieldMapper.getInstance();
		// the log aggregate stream's fields, as the transformlet walks them
		List<Integer> constants = new ArrayList<Integer>();
		// Constants come out in the stream's field order, which is not ascending; the list below
		// pins that order.
		for (Integer fid : StreamCatalog.getInstance().get("LogSDAgg").getFieldList())
			constants.add(tfm.getOutputFieldConstant(fid));
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 17, 18, 19, 27, 28, 20, 21, 22, 24, 23, 25, 26, 29, 45),
			constants);
		// One output constant can draw on several input fields, such as the IPv4 and IPv6 source
		// fields.
		assertArrayEquals(new Integer[]{fc.getId("SIP"), fc.getId("SIPV6")},
			tfm.getInputFieldList(TransformFieldMapper.LDIST_SIP));
		assertArrayEquals(new Integer[]{fc.getId("PROTOCOL"), fc.getId("DPORT")},
			tfm.getInputFieldList(TransformFieldMapper.LDIST_DPORT));
		assertArrayEquals(new Integer[]{fc.getId("EVID")}, tfm.getInputFieldList(TransformFieldMapper.EVID_IN_LOG));
		// There are 40 output fields in all.
		assertEquals(40, tfm.getOutputFieldList().length);
	}

	@Test
	void transformMapperGivesMinusOneOrNullForWhatItDoesNotMap()
	{
		TransformFieldMapper tfm = TransformFieldMapper.getInstance();
		// A null or unmapped field id gives -1; a constant with no input fields, such as CNT_LOGS,
		// 9 or 48, gives null.
		assertEquals(-1, tfm.getOutputFieldConstant(null));
		assertEquals(-1, tfm.getOutputFieldConstant(fc.getId("CNT_FLOWS")));
		assertNull(tfm.getInputFieldList(-1));
		assertNull(tfm.getInputFieldList(TransformFieldMapper.CNT_LOGS));
		assertNull(tfm.getInputFieldList(9));
		assertNull(tfm.getInputFieldList(48));
	}

	@Test
	void heuristicMapperNamesPatternsAndMetricFields()
	{
		HeuristicFieldMapper hfm = HeuristicFieldMapper.getInstance();
		// There are 34 patterns and 9 metric fields; pattern names match only with exact case.
		assertEquals(34, hfm.totPatterns());
		assertEquals(9, hfm.totMetrics());
		assertEquals(HeuristicFieldMapper.SIP_POINT, hfm.getPatSeqId("SIP_POINT"));
		assertEquals(HeuristicFieldMapper.DEP_VERT_LINE, hfm.getPatSeqId("DEP_VERT_LINE"));
		assertEquals(HeuristicFieldMapper.DIVERGENT_OUTFLUX, hfm.getPatSeqId("DIVERGENT_OUTFLUX"));
		assertEquals(-1, hfm.getPatSeqId("sip_point"));
		assertEquals(-1, hfm.getPatSeqId(null));
		assertEquals(fc.getId("CNT_FLOWS"), hfm.getInputField(HeuristicFieldMapper.HITS));
		assertEquals(fc.getId("LDIST_PROTO"), hfm.getInputField(HeuristicFieldMapper.PROTO));
		assertEquals(fc.getId("LDIST_DEP"), hfm.getInputField(HeuristicFieldMapper.DEPS));
		// Metric constants 9 and -1 name no input field.
		assertNull(hfm.getInputField(9));
		assertNull(hfm.getInputField(-1));
	}

	@Test
	void discardFlowLabelsComeInTheirOrder()
	{
		DiscardFlowsFieldMapper dfm = DiscardFlowsFieldMapper.getInstance();
		List<String> labels = new ArrayList<String>();
		// Labels come in a fixed order, and PROTOCOL has no label here.
		for (String name : dfm.getFieldNameList())
			labels.add(name + "=" + dfm.get(name));
		assertEquals(List.of("SIP=Source IP (Offender)", "DIP=Destination IP (Target)",
			"IINTF=Input Interface (Routed Via)", "OINTF=Output Interface", "RIP=Router IP",
			"SPORT=Source Port", "DPORT=Destination Port"), labels);
		assertNull(dfm.get("PROTOCOL"));
		assertNull(dfm.get(null));
	}
}
