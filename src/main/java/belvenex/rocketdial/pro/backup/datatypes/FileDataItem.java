/*
 * Pairs a File with a tag that marks it as a file, a folder or an up-navigation entry; new items
 * default to a file.
 */
package belvenex.rocketdial.pro.backup.datatypes;

import java.io.File;

public class FileDataItem{
	public static final int TYPE_FILE = 0;
	public static final int TYPE_FOLDER = 1;
	public static final int TYPE_OPERATION_UP = 2;
	public int datatype = TYPE_FILE;
	public File file; 
	public FileDataItem(){
		
	}
}
