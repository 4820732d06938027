/*
 * Plain mutable holder for one note's id, title, text and timestamps.
 */
package belvenex.rocketdial.pro.notes;

public class Note_DataItem {
	
	public int id;
	public String title;
	public String note;
	public long create_date;
	public long modified_date;
}
