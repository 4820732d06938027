/*
 * Shows a list of labels as a vertical strip, one label per text line, and maps a touch's Y
 * position to the label on the nearest line. setBarText and setTextArray store the labels, rebuild
 * the newline-joined text and mark the lines as changed. measureLines runs lazily from
 * getPressedString after such a change; it records each line's vertical center and, for a newly
 * set array, splits the labels into sections one view-height tall. nextSection and previousSection
 * then show one section at a time by passing its letters back through setTextArray with flag true,
 * which keeps the section split. onTouchEvent only consumes touches; callers ask getPressedString
 * for the label.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.data.AppSettings;

public class VerticalLabelView extends TextView {
	
	private Context context;
	private int currentSection = 0;
	public static final String[] emptyLabels = {""};
	public static final String[] letterLabels = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	public static final String[] georgianLabels = {"ა", "ბ", "გ", "დ", "ე", "ვ", "ზ", "თ", "ი", "კ", "ლ", "მ", "ნ", "ო", "პ", "ჟ", "რ", "ს", "ტ", "უ", "ფ", "ქ", "ღ", "ყ ", "შ", "ჩ", "ც", "ძ", "წ", "ჭ", "ხ", "ჯ", "ჰ"};
	public static final String[] cyrillicLabels = {"А", "Б", "В", "Г", "Д", "Е", "Ж", "З", "И", "К", "Л", "М", "Н", "О", "П", "Р", "С", "Т", "У", "Ф", "Х", "Ч", "Ш", "Щ", "Э", "Ю", "Я"};
	public static final String[] hungarianLabels = {"A", "Á", "B", "C", "CS", "D", "E", "É", "F", "G", "GY", "H", "I", "Í", "J", "K", "L", "LY", "M", "N", "NY", "O", "Ó", "Ö", "Ő", "P", "Q", "R", "S", "SZ", "T", "TY", "U", "Ú", "Ü", "Ű", "V", "W", "X", "Y", "Z", "ZS"};
	public static final String[] numberLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17"};
	private String displayText;
	private String[] textArray;
	private int sectionTotal;
	/**
	 * One buffer per view-height section, holding the first character of each label whose line
	 * bottom falls inside that section; rebuilt only while linesPending is set.
	 */
	private StringBuffer[] sectionBuffers;
	/**
	 * True from any setTextArray call until measureLines finishes, so getPressedString knows the
	 * stored line centers are out of date.
	 */
	public boolean textChanged = true;
	private boolean loading;
	/**
	 * Set only by setTextArray with flag false, telling measureLines to recompute sectionTotal and
	 * sectionBuffers as well as the line centers.
	 */
	private boolean linesPending;
	/**
	 * Vertical center of each label's line in view coordinates, indexed by line, as reported by
	 * getLineBounds.
	 */
	private int[] lineCenters;
	
	/**
	 * Maps each line to its textArray index; buildDisplayText fills it as the identity mapping,
	 * one line per label.
	 */
	private int[] lineIndexes;
	private int lineTotal;
	
	private Paint paint;
	private Rect bounds;
	
	private void showSection(int section) {
		
		
		
		loading = true;
		StringBuffer sb;
		String sectionText;
		
		try{
			sb = sectionBuffers[section];
			sectionText = sb.toString();
			// An empty section leaves the current labels on screen.
			if ((sectionText == null) || (sectionText.length() == 0)) {
				return;
			}
        	int length = sectionText.length();
        	String[] sectionArray = new String[length];
        	// Each stored character becomes its own label, so multi-letter labels such as "CS"
        	// page back as their first letter only.
        	for (int i = 0; i < length; i++) {
        		sectionArray[i] = sectionText.substring(i, i + 1);
        	}
        	// Flag true keeps currentSection and the section split, while textChanged still forces
        	// the line centers to be remeasured for the new text.
        	setTextArray(sectionArray, true);
		}
		catch(Exception e){
			DebugLog.log("RocketDial.VerticalLbaelView",e.getMessage());
			DebugLog.logError("RocketDial.VerticalLbaelView",e);
		}
		
		
	}

	private String buildDisplayText() {
		StringBuffer sb = new StringBuffer("");
		int textArrayLength;
		try{
			if(textArray == null)
				return "";
			textArrayLength = textArray.length;
			// Only the first character of each label is shown, with a newline between lines and
			// none after the last, so {"A","CS","D"} becomes "A\nC\nD".
			for (int i = 0; i < textArrayLength - 1; i++) {

				sb.append(textArray[i].charAt(0) + "\n");
			}
			// A single-label array, such as emptyLabels, adds nothing here or in the loop, so
			// charAt(0) is never called on its empty entry.
			if (textArrayLength > 1) {
				sb.append(textArray[textArrayLength - 1].charAt(0));
			}
			lineTotal=textArray.length;
			lineIndexes=new int[lineTotal];
			for (int i = 0; i < lineTotal; i++) {
				lineIndexes[i]=i;
			}
		}
		catch(Exception e){
			DebugLog.logError("RocketDial.VerticalLbaelView",e);
		}
		
		return sb.toString();
	}

	private void init() {
		try{
			this.bounds = new Rect();
	        this.paint = new Paint();
	        this.paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0x800000ff);
			// Flag false starts with letterLabels and a fresh section split before any setter is
			// called.
			this.setTextArray(letterLabels, false);
			
		}
		catch(Exception e){
			DebugLog.logError("RocketDial.VerticalLbaelView",e);
		}
		
	}

	public VerticalLabelView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public VerticalLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();

	}

	public VerticalLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

	public final String getPressedString(MotionEvent event) {


		try{
			DebugLog.log("RocketDial.VerticalLbaelView", "ingetPressedString , get bArrayTextChanged = " + this.textChanged);
			
			// Line centers depend on the laid-out text, so they are only measured on the first
			// query after the labels change.
			if (this.textChanged) {
				this.measureLines();
			}
	
			event.getX();
			int touchY = (int) event.getY();
			final int[] centers = lineCenters;
			final int totalLines = centers.length;
			if(totalLines==0){
				return null;
			}
			// A touch below the last line's center returns the last label without searching.
			if(touchY>centers[totalLines-1]){
				return textArray[textArray.length-1];
			}
	
			int minDist = 10000;
			int dist = 0;
			boolean found=false;
			int lineNumber=0;
			// Distances shrink toward the nearest center and then grow; found becomes true only
			// once a later line is farther away; the nearest line is returned either way,
			// including the last line.
			for (int i = 0; i < totalLines; i++) {              // track the line center closest to the touch
	
				dist = Math.abs(centers[i]-touchY);
				if(dist > minDist)
					found=true;
				else{
					minDist=dist;
					lineNumber=i;
				}
			}
	
			return textArray[lineIndexes[lineNumber]];
		}catch (Exception e) {
			// Any exception during the lookup ends with null, the same result as having no lines.
			e.printStackTrace();
		}
		return null;
	}

	public final void nextSection() {
		try{
			// A single section means the whole list fits in the view, so there is nothing to page.
			if (sectionTotal == 1) {
				return;
			}
			// Paging stops at the last section and does not wrap around.
			if (currentSection < sectionTotal - 1) {
				currentSection += 1;
				showSection(currentSection);
			}
		}
		catch(Exception e){
			DebugLog.logError("RocketDial.VerticalLbaelView",e);
		}
	}

	public final void setBarText(String str) {
		try {
			DebugLog.log("RocketDial.VerticalLbaelView", " editbox_custom_alphabetbar_text : Setting to " + str);
			
			// A null or empty string clears the bar to emptyLabels through setTextArray.
			if ((str == null) || (str.length() == 0)) {
				DebugLog.log("RocketDial.VerticalLbaelView", " setVerticalBarText : Setting to null");
				
				this.setTextArray(null, false);
				return;
			}
	
			// Each character becomes its own single-character label.
			int length = str.length();
			String[] strArray = new String[length];
			for (int i = 0; i < length; i++) {
				strArray[i] = str.substring(i, i + 1);
	
			}
	        this.setTextArray(strArray, false);
		} catch (Exception e) {
			DebugLog.log("RocketDial.VerticalLbaelView",e.getMessage());
			DebugLog.logError("RocketDial.VerticalLbaelView", e);
		}
	}
	

	
	public final void setTextArray(String[] s, boolean flag) {
		try{
			
			if (s == null) {
				DebugLog.log("RocketDial.VerticalLbaelView", "textarray is NULL ! ");
			} else {
	
				DebugLog.log("RocketDial.VerticalLbaelView", "setTextArray Called, bArrayTextChanged set to true, textarray size = " + s.length);
			}
	
			this.textChanged = true;
			// Flag false means a new label set, so the section split has to be rebuilt and paging
			// restarts at section 0. showSection passes true so that it can page without this
			// reset.
			if(!flag){
				this.linesPending = true;
				this.currentSection = 0;
			}

			if ((s == null) || (s != null && s.length == 0)) {
				DebugLog.log("RocketDial.VerticalLbaelView", "TextArray is null");
				this.textArray = emptyLabels;
			} else {
	
				if (s != null && s.length != 0) {
					this.textArray = s;
					DebugLog.log("RocketDial.VerticalLbaelView", "Set Text Array to " + s.toString());
					
				} else {
					this.textArray = letterLabels;
				}
			}
	
			this.displayText = this.buildDisplayText();
	
			
			// Without a custom size, more than 27 labels gets 11.1 and up to 27 gets 11.5. A null
			// array leaves the current size unchanged.
			if(!AppSettings.useCustomBarTextSize){
				if (s != null && s.length> 27) {
	
					this.setTextSize(11.1f);
				} else if(s!=null && s.length <=27){
					this.setTextSize(11.5f);
				}
			}
			else{
				this.setTextSize(RocketDial.alphabetBarTextSize);
			}
	
			// Setting the text starts a relayout; the line bounds used by measureLines come from
			// this text.
			this.setText(this.displayText);
			DebugLog.log("RocketDial.VerticalLbaelView", "1Vertical Alphabet Bar linecount = " + this.getLineCount());
			invalidate();
		}
		catch(Exception e){
			DebugLog.logError("RocketDial.VerticalLbaelView", e);
		}
	}

	public final void previousSection() {
		if(sectionTotal == 1){
			return;
		}
		try{
			if (currentSection > 0) {
				currentSection -= 1;
				showSection(currentSection);
			}
		}
		catch(Exception e){
			DebugLog.logError("RocketDial.VerticalLbaelView",e);
		}
	}

	public final void measureLines() {
		
		
	try{	
		int totalLines;
		int lines;
		int thisLine;
		Rect r = new Rect();
		int viewHeight, bottom, lineCenter, section;	
		viewHeight = this.getHeight();
		DebugLog.log("RocketDial.VerticalLbaelView", "view_height = " + viewHeight);
	
		if(this.getText() == null){
			return;
		}
		this.getText().toString();
		// The count assumes one text line per label, matching buildDisplayText.
		totalLines = this.textArray.length;
	
		DebugLog.log("RocketDial.VerticalLbaelView", "Got totallines = " + totalLines);
		lineCenters = new int[totalLines];
		lines = totalLines;
		if (lines != 0) {
			this.getLineBounds(lines - 1, r);
			bottom = r.bottom;
			if (this.linesPending) {
				// The bottom of the last line is the full text height. With bottom 1250 and
				// viewHeight 500, this gives 1250/500+1 = 3 sections.
				sectionTotal = bottom / viewHeight + 1;
				DebugLog.log("RocketDial.VerticalLbaelView", "Initialize setioncounts = " + sectionTotal);
				
				sectionBuffers = new StringBuffer[sectionTotal];
	
				
			}
			for (int i = 0; i < lines; i++) {
				getLineBounds(i, r);
				lineCenter = r.centerY();
				lineCenters[i] = lineCenter;
				if (this.linesPending) {
					thisLine = r.bottom;
					// A line belongs to the section its bottom edge falls in. With viewHeight 500,
					// a bottom of 480 goes to section 0 and a bottom of 520 to section 1.
					section = thisLine / viewHeight;
					if (sectionBuffers[section] == null) {
						sectionBuffers[section] = new StringBuffer();
						DebugLog.log("RocketDial.VerticalLbaelView", "textarraystr[" + section + "] = " + null);
					}
					if (this.textArray[i] == null) {
						DebugLog.log("RocketDial.VerticalLbaelView", "textarray[" + i + "] = " + null);
	
					}
					sectionBuffers[section].append(textArray[i].charAt(0));
	
				}
			}
			// Clearing both flags lets later touches reuse the centers, and keeps later measures
			// from rebuilding sections until a new flag-false setTextArray call.
			this.linesPending = false;
			this.textChanged = false;
	
		}
	}
	catch(Exception e){
		DebugLog.logError("RocketDial.VerticalLbaelView",e);
	}
	}
}
