/*
 * Data holder for a parsed approved bundle: a revision and entries with three text fields.
 */
package pelrono;

import java.util.List;

/**
 * Server-approved pelroNo bundle.
 */
public class PelroNoBundle {
    
    public static class BundleEntry {
        
        public String kk;
        
        public String ug;
        
        public String zh;
    }
    
    public long revision;
    
    public List<BundleEntry> entries;
}
