/*
 * One help entry pairing a string with an image id and a description id, all three set by the
 * constructor.
 */
package belvenex.rocketdial.pro.datatypes;

public class HelpItem {
    public int guide_image;
    public int description;
    public String orig_str;
    
    public HelpItem(String str, int imgid,int desc) {
        orig_str = str;
        guide_image= imgid;
        description = desc;
    }
}
