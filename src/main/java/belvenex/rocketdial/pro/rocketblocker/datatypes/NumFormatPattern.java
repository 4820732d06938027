/*
 * Mutable public-field holder for one number-format pattern. The full constructor copies each
 * argument into the field of the same name, while the empty constructor leaves the strings and the
 * array null and the ints zero.
 */
package belvenex.rocketdial.pro.rocketblocker.datatypes;

public class NumFormatPattern {
	public String patternstr;
	public String purestr;
	public int numbersize;
	public int priority;
	public String indexmatchedarray;
	public int[] symbolarray;
	
	public NumFormatPattern(){
		
	}
	
	public NumFormatPattern(String patternstr, String purestr, int numbersize, int priority, String indexmatchedarray, int[] symbolarray){
		this.patternstr = patternstr;
		this.numbersize = numbersize;
		this.priority = priority;
		this.indexmatchedarray = indexmatchedarray;
		this.purestr = purestr;
		this.symbolarray = symbolarray;
		
	}

	
}
