/*
 * Holds one phone-number format pattern with its symbol-free form, number size, priority, index
 * string and symbol array. The empty constructor leaves every field at its default.
 */
package belvenex.rocketdial.pro.datatypes;

public class NumFormatPattern {
	public NumFormatPattern(){
		
	}
	/**
	 * Copies each argument into its field; the symbolarray1 array is stored by reference, not
	 * copied.
	 */
	public NumFormatPattern(String patternstr1,String purestr1, int numbersize1, int priority1,String indexmatchedarray1,int[] symbolarray1){
		patternstr= patternstr1;
		numbersize= numbersize1;
		priority= priority1;
		indexmatchedarray=indexmatchedarray1;
		purestr = purestr1;
		symbolarray = symbolarray1;
	}
	public String patternstr;
	public String purestr; // pattern without symbols
	public int numbersize;
	public int priority;
	public String indexmatchedarray;
	public int[] symbolarray;
}
