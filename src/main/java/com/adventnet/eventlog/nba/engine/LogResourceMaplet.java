/*
 * Maps a log record or event, together with a numeric resource context id, to a one-element
 * Resource array, or to null when nothing fits. The first public call resolves each context name
 * to its id through ResourceContextCatalog and keeps the ids in static fields, which all later
 * calls compare against. Events are handled only for the plain Resource context. Records read the
 * fields for the requested context and build a BigInteger id from address bytes or a string hash.
 * When the store's resource cache is on, a cached resource with that id is returned; otherwise the
 * new one is added to the store. New resources are named "<type name>: <value>".
 */
package com.adventnet.eventlog.nba.engine;

import com.adventnet.nba.data.Event;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Record;
import com.adventnet.nba.data.Resource;
import com.adventnet.nba.data.Streamizable;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.engine.ResourceMaplet;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.ResourceContextCatalog;
import com.adventnet.nba.meta.ResourceTypeCatalog;
import com.adventnet.nba.store.NbaStore;
import com.adventnet.nba.store.ResourceCache;
import com.adventnet.nba.util.NbaUtil;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;

/*
 * Ideally, this is a customer implementation of ResourceMaplet whom
 * the Nba integration layer knows about and delegates
 * resource creation (event->resource(s)) events to.
 */
public class LogResourceMaplet implements ResourceMaplet
{
    /**
     * Catalog singletons fetched once in the constructor: fields map names to record field ids,
     * resource types give display names, and resource contexts give ids and their resource types.
     */
    private  FieldCatalog fci = null;
    private  ResourceTypeCatalog rtci = null;
    private  ResourceContextCatalog rcci = null;
    /**
     * Each context id stays -1 until loadResourceContextIds runs, and it also stays -1 when the
     * catalog has no entry for that name. The fields are static, so every instance reads and
     * rewrites the same values.
     */
    private  static int rcid_Resource = -1;
    private  static int rcid_Sip = -1;
    private  static int rcid_Dip = -1;
    private  static int rcid_Snet = -1;
    private  static int rcid_Dnet = -1;
    private  static int rcid_Rip = -1;
    private  static int rcid_Shost = -1;
    private  static int rcid_Dhost = -1;
    private  static int rcid_SrcUser = -1;
    private  static int rcid_TgtUser = -1;
    private  static int rcid_LogonType = -1;
    private  static int rcid_ShostDhost = -1;

    /**
     * Per-instance flag, so each new instance repeats the lookups once, even though the ids it
     * writes are shared.
     */
    private boolean cnxtidsloaded = false;
    
    public LogResourceMaplet() {
        fci = FieldCatalog.getInstance();
        rtci = ResourceTypeCatalog.getInstance();
        rcci = ResourceContextCatalog.getInstance();
    }

    /**
     * Looks up the twelve context names in a fixed order and stores each id, or -1 when the
     * catalog returns null. The early return makes repeat calls cheap.
     */
    private void loadResourceContextIds() {
        if(cnxtidsloaded)
        	return;
        Integer cnxtid = rcci.getId("Resource");
        rcid_Resource = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("Sip");
        rcid_Sip = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("Dip");
        rcid_Dip = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("Snet");
        rcid_Snet = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("Dnet");
        rcid_Dnet = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("Rip");
        rcid_Rip = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("Shost");
        rcid_Shost = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("Dhost");
        rcid_Dhost = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("SrcUser");
        rcid_SrcUser = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("TgtUser");
        rcid_TgtUser = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("LogonType");
        rcid_LogonType = cnxtid == null ? -1 : cnxtid.intValue();
        cnxtid = rcci.getId("ShostDhost");
        rcid_ShostDhost = cnxtid == null ? -1 : cnxtid.intValue();
        // The flag is set only after every lookup has finished. If a lookup throws, the next call
        // starts over from the first name.
        cnxtidsloaded = true;
    }
    /**
     * Public entry point. A null argument of any kind gives null before any catalog work happens.
     * The Integer context is unboxed once here and passed on as an int.
     */
    public Resource[] mapResourceList(Streamizable data, Integer rcnxt, NbaSession session) {
        if(data == null || rcnxt == null || session == null)
            return null;

        // The ids must be loaded before dispatch, because both private overloads compare rcnxt
        // against the static fields.
        if(cnxtidsloaded == false)
            loadResourceContextIds();

        // Chooses the overload by the runtime type of data. A Streamizable that is neither a
        // Record nor an Event gives null.
        if(data instanceof Record)
            return mapResourceList((Record)data, rcnxt.intValue(), session);
        else if(data instanceof Event)
            return mapResourceList((Event)data, rcnxt.intValue(), session);
        else
            return null;
    }

    /**
     * For events, only the Resource context yields a result, and that result is the resource the
     * event already carries. The cast requires the event to be a GenEvent; any other Event subtype
     * throws ClassCastException to the caller.
     */
    private Resource[] mapResourceList(Event data, int rcnxt, NbaSession session) {
        if(rcnxt == rcid_Resource) {
            return new Resource[] {((GenEvent)data).getResource()};
        }
        else {
            return null;
        }
    }
    /**
     * Each branch below follows the same steps. It reads the source fields, returns null if they
     * are absent, and builds the id. It then returns the cached resource if one exists, adds the
     * new resource to the store when caching is on, and only then names the new resource.
     */
    private Resource[] mapResourceList(Record data, int rcnxt, 
                                              NbaSession session) {
        // The store and cache are fetched before the context is checked, so they are fetched even
        // for contexts that end in null.
        NbaStore nbastore = session.getStore();
        ResourceCache rsccache = nbastore.getResourceCache();
        Integer rtype = null;
        // The resource type comes from the context catalog entry. Any exception from this lookup,
        // or a null type, makes the whole mapping return null. Later casts run outside this try,
        // so their exceptions propagate to the caller.
        try {
            rtype = rcci.get(new Integer(rcnxt)).getType();
            if(rtype == null)
                return null;
        }
        catch(Exception ex) {
            return null;
        }

        // The IPv6 field takes precedence: SIP is read only when SIPV6 is absent. Each value must
        // be of the matching address class, or the cast throws.
        if(rcnxt == rcid_Sip) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            InetAddress sip = null;
            Object sipv6 = data.get(fci.getId("SIPV6"));
            if(sipv6 == null)
                    sip = (Inet4Address)data.get(fci.getId("SIP"));
            else
                    sip = (Inet6Address)sipv6;
            if(sip != null) {
                BigInteger bigid = new BigInteger(sip.getAddress());
                newrsc.setBigId(bigid);
                // The cache is consulted only when the store reports it on. A hit returns the
                // stored resource with the name it already has. A miss, or a null cache, falls
                // through to adding the new resource to the store.
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    // The name is assigned after this add, on the same object that was handed to
                    // the store. When caching is off, nothing is added and every call returns a
                    // fresh resource.
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + sip.getHostAddress());
                return new Resource[] {newrsc};
            }
            else 
                return null;
        }
        else if(rcnxt == rcid_Dip) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            InetAddress dip = null;
            Object dipv6 = data.get(fci.getId("DIPV6"));
            if(dipv6 == null)
                    dip = (Inet4Address)data.get(fci.getId("DIP"));
            else
                    dip = (Inet6Address)dipv6;
            if(dip != null) {
                BigInteger bigid = new BigInteger(dip.getAddress());
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + dip.getHostAddress());
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_Snet) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            InetAddress snet = null;
            Byte mask = null;
            StringBuffer rname = new StringBuffer();
            Object snetv6 = data.get(fci.getId("SNETV6"));
            if(snetv6 == null)
            {
                    snet = (Inet4Address)data.get(fci.getId("SNET"));
                    mask = (Byte)data.get(fci.getId("SMSK"));
            }
            else
            {
                    snet = (Inet6Address)snetv6;
                    mask = (Byte)data.get(fci.getId("SMSKV6"));
            }
                
            if(snet != null) {
                BigInteger bigid = new BigInteger(snet.getAddress());
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                rname.append(rtci.getName(rtype) + ": " + snet.getHostAddress());
                if(mask != null)
                     rname.append("/" + mask.intValue());
                newrsc.setName(rname.toString());
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_Dnet) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            InetAddress dnet = null;
            Byte mask = null;
            StringBuffer rname = new StringBuffer();
            Object dnetv6 = data.get(fci.getId("DNETV6"));
            if(dnetv6 == null)
            {
                    dnet = (Inet4Address)data.get(fci.getId("DNET"));
                    mask = (Byte)data.get(fci.getId("DMSK"));
            }
            else
            {
                    dnet = (Inet6Address)dnetv6;
                    mask = (Byte)data.get(fci.getId("DMSKV6"));
            }
           
            if(dnet != null) {
                BigInteger bigid = new BigInteger(dnet.getAddress());
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                rname.append(rtci.getName(rtype) + ": " + dnet.getHostAddress());
                if(mask != null)
                      rname.append("/" + mask.intValue());
                newrsc.setName(rname.toString());
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_Rip) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            InetAddress rip = null;
            Object ripv6 = data.get(fci.getId("RIPV6"));
            if(ripv6 == null)
                    rip = (Inet4Address)data.get(fci.getId("RIP"));
            else
                    rip = (Inet6Address)ripv6;
            if(rip != null) {
                BigInteger bigid = new BigInteger(rip.getAddress());
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + rip.getHostAddress());
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_Shost) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            String shost = (String)data.get(fci.getId("SHOST"));
            if(shost != null) {
                // Host and user names are keyed by String.hashCode, for example "ab" hashes to
                // 97*31+98 = 3105. All four bytes of the hash form the id. Two names get the same
                // id only when their hashes are equal, and the cached lookup then returns whichever
                // resource was stored first.
                int shostval = shost.hashCode();
                ArrayList keybytelist = new ArrayList();
                keybytelist.add(NbaUtil.toBytes(shostval, 4));
                BigInteger bigid = new BigInteger(NbaUtil.concatenate(keybytelist));
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + shost);
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_Dhost) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            String dhost = (String)data.get(fci.getId("DHOST"));
            if(dhost != null) {
                int dhostval = dhost.hashCode();
                ArrayList keybytelist = new ArrayList();
                keybytelist.add(NbaUtil.toBytes(dhostval, 4));
                BigInteger bigid = new BigInteger(NbaUtil.concatenate(keybytelist));
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + dhost);
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_SrcUser) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            String srcuser = (String)data.get(fci.getId("SRCUSER"));
            if(srcuser != null) {
                int suserval = srcuser.hashCode();
                ArrayList keybytelist = new ArrayList();
                keybytelist.add(NbaUtil.toBytes(suserval, 4));
                BigInteger bigid = new BigInteger(NbaUtil.concatenate(keybytelist));
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + srcuser);
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_TgtUser) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            String tgtuser = (String)data.get(fci.getId("TGTUSER"));
            if(tgtuser != null) {
                int tuserval = tgtuser.hashCode();
                ArrayList keybytelist = new ArrayList();
                keybytelist.add(NbaUtil.toBytes(tuserval, 4));
                BigInteger bigid = new BigInteger(NbaUtil.concatenate(keybytelist));
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + tgtuser);
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_LogonType) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            String logontype = (String)data.get(fci.getId("LOGONTYPE"));
            if(logontype != null) {
                int logontypeval = logontype.hashCode();
                ArrayList keybytelist = new ArrayList();
                keybytelist.add(NbaUtil.toBytes(logontypeval, 4));
                BigInteger bigid = new BigInteger(NbaUtil.concatenate(keybytelist));
                newrsc.setBigId(bigid);
                if(nbastore.isResourceCacheOn() == true) {
                    if(rsccache != null) {
                        Resource prevrsc = rsccache.get(newrsc);
                        if(prevrsc != null)
                            return new Resource[] {prevrsc};
                    }
                    nbastore.add(newrsc);// update cache with new rsc
                }
                newrsc.setName(rtci.getName(rtype) + ": " + logontype);
                return new Resource[] {newrsc};
            }
            return null;
        }
        else if(rcnxt == rcid_ShostDhost) {
            Resource newrsc = new Resource();
            newrsc.setType(rtype);
            String shost = (String)data.get(fci.getId("SHOST"));
            String dhost = (String)data.get(fci.getId("DHOST"));
            if(shost == null)
                return null;
            if(dhost == null)
                return null;
            // The hosts are joined with "-", so order matters: "a" and "b" give "a-b", while
            // swapped they give "b-a". The hash of this joined string is the only key. For
            // example, shost "a-b" with dhost "c" and shost "a" with dhost "b-c" both give
            // "a-b-c", and so share one id and name.
            String toHash = shost+"-"+dhost ; 
            int hashval = toHash.hashCode();
            ArrayList keybytelist = new ArrayList();
            keybytelist.add(NbaUtil.toBytes(hashval, 4));
            BigInteger bigid = new BigInteger(NbaUtil.concatenate(keybytelist));
            newrsc.setBigId(bigid);
            if(nbastore.isResourceCacheOn() == true) {
                if(rsccache != null) {
                    Resource prevrsc = rsccache.get(newrsc);
                    if(prevrsc != null)
                        return new Resource[] {prevrsc};
                }
                nbastore.add(newrsc);// update cache with new rsc
            }
            // The name shows the joined pair rather than the hash, for example "<type name>: a-b".
            newrsc.setName(rtci.getName(rtype) + ": " + toHash);
            return new Resource[] {newrsc};
        }
        else {
            return null;
        }
    }
}
