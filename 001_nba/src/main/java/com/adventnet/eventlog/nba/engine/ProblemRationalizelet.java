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
 * Maps an event's traffic metrics to termination and interaction pattern ids and tags the event
 * with the first configured, enabled problem that matches.
 */
public class ProblemRationalizelet implements Rationalizelet {

    /** 
     * Attributes meant for deriving heuristic patterns.
     */
    private float srcasratio = -1F;
    private float srcsparsity = -1F;
    private int srchorzspan = -1;
    private int srcvertspan = -1;
    private int srcdiagspan = -1;
    private int srcfluxrate = -1;
    
    private float dstasratio = -1F;
    private float dstsparsity = -1F;
    private int dsthorzspan = -1;
    private int dstvertspan = -1;
    private int dstdiagspan = -1;
    private int dstfluxrate = -1;
    
    private int convergence = -1;
    private int divergence = -1;

    /**
     * Configured pattern ids in priority order. pbmlist and thrldexprlist are indexed by pattern
     * id, not by this order.
     */
    private int[] confPatList = null;
    private String pbmlist[] = null;
    private Integer severity = null;
    private String thrldexprlist[] = null;
    private String heuthrldexpr = null;

    /**
     * Counts configured entries, including ones skipped for a bad name or missing problem.
     */
    public int size() {
        return confPatList == null ? 0 : confPatList.length;
    }

    public String getHeuThrldExpr() {
        return heuthrldexpr;
    }

    private void setHeuThrldExpr(String expr) {
        heuthrldexpr = expr;
    }

    // getter & setter methods ------------------------------------ //
    public int getSrcHorzSpan() { return srchorzspan; }
    public void setSrcHorzSpan(int span) { srchorzspan = span; }

    public int getDstHorzSpan() { return dsthorzspan; }
    public void setDstHorzSpan(int span) { dsthorzspan = span; }
    
    public int getSrcVertSpan() { return srcvertspan; }
    public void setSrcVertSpan(int span) { srcvertspan = span; }

    public int getDstVertSpan() { return dstvertspan; }
    public void setDstVertSpan(int span) { dstvertspan = span; }

    public int getSrcDiagSpan() { return srcdiagspan; }
    public void setSrcDiagSpan(int span) { srcdiagspan = span; }

    public int getDstDiagSpan() { return dstdiagspan; }
    public void setDstDiagSpan(int span) { dstdiagspan = span; }

    public float getSrcAspectRatio() { return srcasratio; }
    public void setSrcAspectRatio(float aratio) { srcasratio = aratio; }

    public float getDstAspectRatio() { return dstasratio; }
    public void setDstAspectRatio(float aratio) { dstasratio = aratio; }

    public float getSrcSparsity() { return srcsparsity; }
    public void setSrcSparsity(float sparsity) { srcsparsity = sparsity; }

    public float getDstSparsity() { return dstsparsity; }
    public void setDstSparsity(float sparsity) { dstsparsity = sparsity; }

    public int getSrcFluxRate() { return srcfluxrate; }
    public void setSrcFluxRate(int rate) { srcfluxrate = rate; }

    public int getDstFluxRate() { return dstfluxrate; }
    public void setDstFluxRate(int rate) { dstfluxrate = rate; }

    public int getDivergence() { return divergence; }
    public void setDivergence(int dvg) { divergence = dvg; }

    public int getConvergence() { return convergence; }
    public void setConvergence(int cvg) { convergence = cvg; }

    private int[] getPatternSeqList() { return confPatList; }

    /**
     * Only the configuration is dropped: size() becomes 0 and lookups return null. Thresholds and
     * stored expressions stay.
     */
    public void clear() {
        confPatList = null;
        pbmlist = null;
        return;
    }

    public void confHeuristics(String patternSequence) {
        if(patternSequence == null) {
            return;
        }

        // Strips the outer first and last characters whatever they are. Each ';'-separated entry
        // is then stripped the same way and split on ',' into a pattern name and a problem name.
        String patSeqvalue = patternSequence.substring(1, patternSequence.length()-1);
        String pseqlist[] = patSeqvalue.trim().split(";");
        if(pseqlist == null || pseqlist.length == 0) {
            return;
        }

        HeuristicFieldMapper hfmi = HeuristicFieldMapper.getInstance();
        // One slot per configured entry. Skipped entries keep 0, which the lookup treats as no
        // pattern.
        confPatList = new int[pseqlist.length];
        // Sized totPatterns()+1 so a pattern id indexes directly and slot 0 stays unused.
        pbmlist = new String[hfmi.totPatterns()+1];
        thrldexprlist = new String[hfmi.totPatterns()+1];
        for(int i=0;i < pseqlist.length;i++) {
            String pseqval = pseqlist[i].trim();
            pseqval = pseqval.substring(1, pseqval.length()-1);
            String values[] = pseqval.split(",");
            // Entries without a problem name are skipped.
            if(values.length < 2) {
                continue;
            }
            
            int pseq = hfmi.getPatSeqId(values[0].trim());
            // Unknown names (-1) and ids beyond the arrays are ignored rather than stored.
            if(pseq == -1 || pseq >= pbmlist.length) {
                continue;
            }
            confPatList[i] = pseq;
            pbmlist[pseq] = values[1].trim();
            // The expression is built from the threshold values current at configuration time, so
            // setters called later do not change it until confHeuristics runs again.
            thrldexprlist[pseq] = getHeuThrldExpression(pseq);
        }//end-for
        return;
    }

    @Override
    public GenEvent rationalize(Streamizable e, NbaSession sess) {
        // Null is returned only for null inputs. An event that matches no problem is returned
        // unchanged.
        if(e == null || sess == null) {
            return null;
        }
        // The stream object must be a GenEvent.
        GenEvent genE = (GenEvent)e;
        int patterns[] = derivePatterns(genE);
        Problem heupbm = lookupPatternSequence(patterns);
        if(heupbm == null) {
            return genE;
        }
        genE.setProblem(heupbm);

        // When the problem carries no severity, the event keeps its own.
        Integer severity = heupbm.getSeverity();
        if(severity != null) {
            genE.setSeverity(severity );
        }
        genE.setThrldExpression(getHeuThrldExpr());        
        return genE;
    }

    /** 
     * This function returns the termination & interaction patterns for the  
     * given analytics field values. 
     */
    private int[] derivePatterns(Event e) {
        if(e == null) {
            return null;
        }
        int tmvalues[] = getTMetricValues(e); 
        int tplist[] = deriveTerminationPatterns(tmvalues);
        int inplist[] = deriveInteractionPatterns(tmvalues);
        
        int tplength = tplist == null ? 0 : tplist.length;
        int inplength = inplist == null ? 0 : inplist.length;  
        // Termination ids come first, then interaction ids, e.g. [stnp, dtnp, sinp, dinp]. The
        // array is empty when the protocol is absent, and the lookup then returns null.
        int plist[] = new int[tplength+inplength];
        if(tplength != 0) {
            System.arraycopy(tplist, 0, plist, 0, tplength);
        }
        if(inplength != 0) {
            System.arraycopy(inplist, 0, plist, tplength, inplength);
        }

        return plist;
    }

    /**
     * Returns Problem which contains either termination or interaction 
     * patterns as configured by user.
     */
    private Problem lookupPatternSequence(int patterns[]) {
        if(patterns == null || patterns.length == 0) {
            return null;
        }
        
        int confpatlist[] = getPatternSeqList();
        if(confpatlist == null || confpatlist.length == 0) {
            return null;
        }

        // Indexed by pattern id, so every derived id (up to 34) must be below pbmlist.length.
        // pbmlist is non-null here because it is only set together with confPatList.
        int patlist[] = new int[pbmlist.length];
        for(int i=0;i < patterns.length;i++) {
            if(patterns[i] != -1) {
                patlist[patterns[i]] = patterns[i];
            }
        }

        // Configured order is priority order: the first configured pattern that was derived and
        // whose problem is in state 1 wins.
        for(int i=0;i < confpatlist.length;i++) {
            int pseq = patlist[confpatlist[i]];
            // Derived ids start at 1, so a zero means the configured pattern was not derived for
            // this event. Slots of confPatList left at 0 by skipped entries land on patlist[0],
            // which is always 0, and are passed over.
            if(pseq == 0) {
                continue;
            }
            Problem pbm = ProblemCatalog.getInstance().get(pbmlist[pseq]);
            if(pbm == null || pbm.getState().intValue() != 1) {
                 continue;
            }
            // This is a side effect that rationalize reads right afterwards through
            // getHeuThrldExpr, so the lookup must run before that read.
            heuthrldexpr = thrldexprlist[pseq];
            return pbm;         
        }//end-for
        return null;
    }

    /**
     * Retrieves the values of various statistical metrics used to 
     * define/derive these patterns. 
     */
    private int[] getTMetricValues(Event e) {
        if(e == null) {
            return null;
        }

        HeuristicFieldMapper hfmi = HeuristicFieldMapper.getInstance();        
        int tmvalues[] = new int[hfmi.totMetrics()];
        if(tmvalues == null || tmvalues.length < hfmi.totMetrics()) {
            return null;
        }
        
        // Slot layout: 0 hits, 1 connections, 2 source addresses, 3 destination addresses, 4
        // source ports, 5 destination ports, 6 protocol, 7 source endpoints, 8 destination
        // endpoints.
        Integer proto_fid = hfmi.getInputField(6);
        TreeMap protomap = (TreeMap)e.get(proto_fid);
        Object protos[] = protomap == null ? null : protomap.values().toArray(); 
        // The protocol is the first value in key order of the map and must be a Short. -1 marks it
        // absent, which suppresses every pattern.
        tmvalues[6] = protos != null ? ((Short) protos[0]).intValue() : -1;
       
        Integer sip_fid = hfmi.getInputField(2); 
        IpList siplist = (IpList)e.get(sip_fid);
        tmvalues[2] = siplist != null ? siplist.size() : 0;
        
        Integer dip_fid = hfmi.getInputField(3);
        IpList diplist = (IpList)e.get(dip_fid); 
        tmvalues[3] = diplist != null ? diplist.size() : 0; 
        
        Integer sport_fid = hfmi.getInputField(4);
        TreeMap sportmap = (TreeMap)e.get(sport_fid);
        tmvalues[4] = sportmap != null ? sportmap.size() : 0; 
        
        Integer dport_fid = hfmi.getInputField(5);
        TreeMap dportmap = (TreeMap)e.get(dport_fid);
        tmvalues[5] = dportmap != null ? dportmap.size() : 0;
        
        Integer conns_fid = hfmi.getInputField(1);
        ConnectionSet connset = (ConnectionSet)e.get(conns_fid);
        tmvalues[1] = connset != null ? connset.size() : 0;
        
        Integer sep_fid = hfmi.getInputField(7);
        IpPort seplist[] = connset == null ? null : connset.getIpPortList(sep_fid);
        tmvalues[7] = seplist != null ? seplist.length : 0;
        
        Integer dep_fid = hfmi.getInputField(8);
        IpPort deplist[] =  connset.getIpPortList(dep_fid);
        tmvalues[8] = deplist != null ? deplist.length : 0;
        
        Integer hits_fid = hfmi.getInputField(0);
        XLong hitslong = (XLong) e.get(hits_fid);
        tmvalues[0] = (int)hitslong.getlong();

        return tmvalues;
    }

    /**
     * Derives the termination patterns for the given analytics values.
     */
    private int[] deriveTerminationPatterns(int tmvalues[]) {
        if(tmvalues == null) {
            return null;
        }
        int proto = tmvalues[6];
        int sips = tmvalues[2];
        int dips = tmvalues[3];
        int sports = tmvalues[4];
        int dports = tmvalues[5];
        int seps = tmvalues[7];
        int deps = tmvalues[8];

        if(proto == -1) {
            return null;
        }

        /** 
         * Get termination pattern seq id for the source  
         */
        int stnp = -1;
        // For protocols other than 6 and 17 only the address count decides the pattern.
        if(proto != 6 && proto != 17) {
            if(sips == 1) {
                stnp = 1;
            }else if(sips >= getSrcHorzSpan()) {
                stnp = 2;
            }else {
                stnp = 3;
            }
        }else if(sips == 1) {
            if(sports == 1) {
                stnp = 4;
            }else if(sports >= getSrcVertSpan()) {
                stnp = 6;
            }else {
                stnp = 11;
            }
        }else if(sips >= getSrcHorzSpan() && sports == 1) {
            stnp = 5;
        }else if((sips == sports) && (sports == seps) && (sips >= getSrcDiagSpan())) {
            stnp = 7;
        }else if((sips > 1) && (sports > 1)) {
            if(sips > sports) {
                if(sips >= getSrcHorzSpan()) {
                   // Share of address-port cells actually seen, e.g. 6 endpoints over 4 addresses
                   // x 3 ports gives 0.5. The aspect ratio below would then be 4/3, about 1.33.
                   float sparsityval = (float)seps / (sips*sports);
                   if(sparsityval >= getSrcSparsity()) {
                       float aratio = (float)sips / sports;
                       if(aratio >= getSrcAspectRatio()) {
                           stnp = 8;
                       }else {
                           stnp = 10;
                       }
                   }else {
                       stnp = 11;
                   }
                }else {
                    stnp = 11;
                }//end-if Horz-Span
            }else {
                if(sports >= getSrcVertSpan()) {
                    float sparsityval = (float)seps / (sips*sports);
                    if(sparsityval >= getSrcSparsity()) {
                        float aratio = (float)sports / sips;
                        if(aratio >= getSrcAspectRatio()) {
                            stnp = 9;
                        }else {
                            stnp = 10;
                        }
                    }else {
                        stnp = 11;
                    }
                }else {
                    stnp = 11;
                }//end-if vert-span
            }//end-if sips > sports
        }else {
            stnp = 11;
        }//end-if for stnp-pattern

        /** 
         * Get termination pattern seq id for the destination  
         */
        int dtnp = -1;
        if(proto != 6 && proto != 17) {
            if(dips == 1) {
                dtnp = 12;
            }else if(dips >= getDstHorzSpan()) {
                dtnp = 13;
            }else {
                dtnp = 14;
            }
        }else if(dips == 1) {
            if(dports == 1) {
                dtnp = 15;
            }else if(dports >= getDstVertSpan()) {
                dtnp = 17;
            }else {
                dtnp = 22;
            }
        }else if(dips >= getDstHorzSpan() && dports == 1) {
            dtnp = 16;
        }else if((dips == dports) && (dports == deps) && (dips >= getDstDiagSpan())) {
            dtnp = 18;
        }else if((dips > 1) && (dports > 1)) {
            if(dips > dports) {
                if(dips >= getDstHorzSpan()) {
                   float sparsityval = (float)deps / (dips*dports);
                   if(sparsityval >= getDstSparsity()) {
                       float aratio = (float)dips / dports;
                       if(aratio >= getDstAspectRatio()) {
                           dtnp = 19;
                       }else {
                           dtnp = 21;
                       }
                   }else {
                       dtnp = 22;
                   }
                }else {
                    dtnp = 22;
                }//end-if Horz-Span
            }else {
                if(dports >= getDstVertSpan()) {
                    float sparsityval = (float)deps / (dips*dports);
                    if(sparsityval >= getDstSparsity()) {
                        float aratio = (float)dports / dips;
                        if(aratio >= getDstAspectRatio()) {
                            dtnp = 20;
                        }else {
                            dtnp = 21;
                        }
                    }else {
                        dtnp = 22;
                    }
                }else {
                    dtnp = 22;
                }//end-if vert-span
            }//end-if dips > dports
        }else {
            dtnp = 22;
        }//end-if for dtnp-pattern
        
        return new int[] {stnp, dtnp};
    }

    /**
     * Returns the interaction flow for given analytics values 
     */
    private int[] deriveInteractionPatterns(int tmvalues[]) {
        if(tmvalues == null) {
            return null;
        }
        int proto = tmvalues[6];
        int sips = tmvalues[2];
        int dips = tmvalues[3];
        int seps = tmvalues[7];
        int deps = tmvalues[8];
        int hits = tmvalues[0];

        if(proto == -1) {
            return null;
        }
    
        // Source interaction ids are even (24-34) and destination ids odd (23-33).
        int sinp = -1;
        // Fan-out of destinations per source, e.g. 8 destination addresses over 2 source addresses
        // gives 4.0. The convergence threshold is applied as its reciprocal, so a convergence of 4
        // accepts values down to 0.25.
        float divergval = (float)dips/sips;
        
        // Integer division, e.g. 100 hits over 30 endpoints gives 3, which is then compared with
        // the flux rate.
        if((hits/seps) >= getSrcFluxRate()) {
            if(divergval >= getDivergence()) {
                sinp = 34;
            }else if(divergval >= (1.0F/getConvergence())) {
                sinp = 26;
            }else {
                sinp = 30;
            }
        }else if(divergval >= getDivergence()) {
            sinp = 32;
        }else if(divergval >= (1.0F/getConvergence())) {
            sinp = 24;
        }else {
            sinp = 28;
        }//end-if for src-pattern

        int dinp = -1;
        // Mirror of the source case: sources per destination, compared with convergence and with
        // the reciprocal of divergence.
        float convergval = (float)sips/dips;
        if((hits/deps) >= getDstFluxRate()) {
            if(convergval >= getConvergence()) {
                dinp = 29;
            }else if(convergval >= (1.0F/getDivergence())) {
                dinp = 25;
            }else {
                dinp = 33;
            }
        }else if(convergval >= getConvergence()) {
            dinp = 27;
        }else if(convergval >= (1.0F/getDivergence())) {
            dinp = 23;
        }else {
            dinp = 31;
        }//end-if for dst-pattern

        return new int[] {sinp, dinp};
    }

    /**
     * Returns null for ids without a threshold condition, such as 1, 3, 4 or 11. Floats are
     * rendered by string concatenation, e.g. 0.5.
     */
    private String getHeuThrldExpression(int pseq) {
        if(pseq == -1) {
            return null;
        }
        switch(pseq) {
            case 2:
                return "(MIN_HORZ_SPAN(SRC) ge "+getSrcHorzSpan()+")";
            case 5:
                return "(MIN_HORZ_SPAN(SRC) ge "+getSrcHorzSpan()+")";
            case 6:
                return "(MIN_VERT_SPAN(SRC) ge "+getSrcVertSpan()+")";
            case 7:
                return "(MIN_DIAG_SPAN(SRC) ge "+getSrcDiagSpan()+")";
            case 8:
                return "[(MIN_HORZ_SPAN(SRC) ge "+getSrcHorzSpan()+") "+
                       "AND (MIN_SPARSITY(SRC) ge "+getSrcSparsity()+") "+
                       "AND (MIN_ASPECT_RATIO(SRC) ge "+getSrcAspectRatio()+")]";
            case 9:
                return "[(MIN_VERT_SPAN(SRC) ge "+getSrcVertSpan()+") "+
                       "AND (MIN_SPARSITY(SRC) ge "+getSrcSparsity()+") "+
                       "AND (MIN_ASPECT_RATIO(SRC) ge "+getSrcAspectRatio()+")]";
            case 10:
                return "["+
                       "((MIN_HORZ_SPAN(SRC) ge "+getSrcHorzSpan()+") "+
                       "OR (MIN_VERT_SPAN(SRC) ge "+getSrcVertSpan()+")) "+
                       "AND (MIN_SPARSITY(SRC) ge "+getSrcSparsity()+")]";
            case 13:
                return "(MIN_HORZ_SPAN(DST) ge "+getDstHorzSpan()+")";
            case 16:
                return "(MIN_HORZ_SPAN(DST) ge "+getDstHorzSpan()+")";
            case 17:
                return "(MIN_VERT_SPAN(DST) ge "+getDstVertSpan()+")";
            case 18:
                return "(MIN_DIAG_SPAN(DST) ge "+getDstDiagSpan()+")";
            case 19:
                return "[(MIN_HORZ_SPAN(DST) ge "+getDstHorzSpan()+") "+
                       "AND (MIN_SPARSITY(DST) ge "+getDstSparsity()+") "+
                       "AND (MIN_ASPECT_RATIO(DST) ge "+getDstAspectRatio()+")]";
            case 20:
                return "[(MIN_VERT_SPAN(DST) ge "+getDstVertSpan()+") "+
                       "AND (MIN_SPARSITY(DST) ge "+getDstSparsity()+") "+
                       "AND (MIN_ASPECT_RATIO(DST) ge "+getDstAspectRatio()+")]";
            case 21:
                return "["+
                       "((MIN_HORZ_SPAN(DST) ge "+getDstHorzSpan()+") "+
                       "OR (MIN_VERT_SPAN(DST) ge "+getDstVertSpan()+")) "+
                       "AND (MIN_SPARSITY(DST) ge "+getDstSparsity()+")]";
            case 25:
                return "(MIN_FLUX_RATE(DST) ge "+getDstFluxRate()+")";
            case 26:
                return "(MIN_FLUX_RATE(SRC) ge "+getSrcFluxRate()+")";
            case 29:
                return "[(MIN_FLUX_RATE(DST) ge "+getDstFluxRate()+") "+
                       "AND (MIN_CONVERGENCE ge "+getConvergence()+")]";
            case 30:
                return "(MIN_FLUX_RATE(SRC) ge "+getSrcFluxRate()+")";
            case 33:
                return "(MIN_FLUX_RATE(DST) ge "+getDstFluxRate()+")";
            case 34:
                return "[(MIN_FLUX_RATE(SRC) ge "+getSrcFluxRate()+") "+
                       "AND (MIN_DIVERGENCE ge "+getDivergence()+")]";
        }//end-switch
        return null;
    }

}
