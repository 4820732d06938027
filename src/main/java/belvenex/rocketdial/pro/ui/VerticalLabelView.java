/*
 * Renders a vertical index bar of short labels, such as alphabet letters, and maps a touch Y
 * coordinate back to the label in that row. setTextArray stores the labels and calls
 * prepareForShown, which sizes the font. When the labels do not fit the view height,
 * prepareForShown condenses them into textArrayToDraw with three "." placeholders. onDraw paints
 * the first character of each entry in fixed-height rows, while refreshContents and
 * fillYPositionToArray compute per-row Y values that getPressedString compares with the touch
 * point. onLayout reruns the preparation and marks the positions stale, since width and height are
 * zero before layout.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class VerticalLabelView extends TextView {

  private static final String TAG = "RocketDial.VerticalLbaelView";
  private static final int mSpacing = 0;
  private Rect mRect;
  /**
   * Labels as last passed to setTextArray. textArrayToDraw is what is actually drawn: either this
   * same array or a condensed copy.
   */
  private String[] mTextArray;
  private String[] textArrayToDraw;
  /**
   * True when prepareForShown had to condense the labels. Rows then start at the top instead of
   * being centred vertically.
   */
  private boolean bCharacterExceedRecommenedFontSize = false;
  private StringBuffer[] textarraystr;
  /**
   * View width captured by the last prepareForShown and used to centre each glyph; it is 0 until
   * the view has been laid out.
   */
  private int mBarWidth;
  private int mExtraSpacing;
  private int[] mIndexArray;
  /**
   * One Y value per drawn row, built by fillYPositionToArray; null until the first refresh after
   * layout.
   */
  private int[] mCenterYarray;
  private int    sectioncounts;

  /**
   * True until refreshContents has run after the last setTextArray or layout. getPressedString checks it so
   * touch lookups use up-to-date positions.
   */
  public boolean bArrayTextChanged = true;
  public static final String[] EmptyCharacterArray = { "" };
  public static final String[] EnglishCharacterArray = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
      "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
  public static final String[] GeorgianCharacterArray = { "#", "\u10d0", "\u10d1", "\u10d2", "\u10d3", "\u10d4",
      "\u10d5", "\u10d6", "\u10d7", "\u10d8", "\u10d9", "\u10da", "\u10db", "\u10dc", "\u10dd", "\u10de",
      "\u10df", "\u10e0", "\u10e1", "\u10e2", "\u10e3", "\u10e4", "\u10e5", "\u10e6", "\u10e7 ", "\u10e8",
      "\u10e9", "\u10ea", "\u10eb", "\u10ec", "\u10ed", "\u10ee", "\u10ef", "\u10f0" };
  public static final String[] RussianCharacterArray = { "#", "\u0410", "\u0411", "\u0412", "\u0413", "\u0414",
      "\u0415", "\u0416", "\u0417", "\u0418", "\u041a", "\u041b", "\u041c", "\u041d", "\u041e", "\u041f",
      "\u0420", "\u0421", "\u0422", "\u0423", "\u0424", "\u0425", "\u0427", "\u0428", "\u0429", "\u042d",
      "\u042e", "\u042f" };
  public static final String[] HungurianCharacterArray = { "#", "A", "\u00c1", "B", "C", "CS", "D", "E", "\u00c9", "F",
      "G", "GY", "H", "I", "\u00cd", "J", "K", "L", "LY", "M", "N", "NY", "O", "\u00d3", "\u00d6", "\u0150", "P",
      "Q", "R", "S", "SZ", "T", "TY", "U", "\u00da", "\u00dc", "\u0170", "V", "W", "X", "Y", "Z", "ZS" };
  public static final String[] TESTArray = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
      "14", "15", "16", "17" };

  private static final float DEFAULT_FONT_SIZE = 13.0f;
  private int   mTextColor = Color.WHITE;
  /**
   * Row pitch in pixels: the font's descent minus its top, rounded up, plus mSpacing. onDraw and
   * fillYPositionToArray both step by it.
   */
  private int   m_iFontHeight;
  private float mfontheight;
  /**
   * prepareForShown overwrites this with the configured or default size times RocketDial.density;
   * for example, 13 at density 3.0 gives 39 px.
   */
  private float mFontSizepx = 10.0f * 4f;

  public VerticalLabelView(Context context) {
    super(context);
    initview();
  }

  public VerticalLabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initview();
  }

  public VerticalLabelView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initview();
  }

  /**
   * Also kept locally because onDraw paints with its own Paint, which would not see the TextView's
   * text color.
   */
  @Override
  public void setTextColor(int color) {
    super.setTextColor(color);
    mTextColor = color;
  }

  public void scrollDown() {

  }

  public void scrollup() {

  }

  /**
   * Returns a string that the Y position point based on.
   * 
   * @return a string that the Y position point based on
   */
  public String getPressedString(MotionEvent e) {
    try {
      String str = null;

      LogPrint.LogOut(TAG, "in" + "getPressedString" + " , get bArrayTextChanged = " + bArrayTextChanged);

      if (bArrayTextChanged) {
        refreshContents();
      }
      // The search stops improving once the distance to a row centre starts growing, so
      // matchedindex is the closest row. If the last row is the closest one, found stays false but
      // matchedindex still points at it, so that row is returned as well.
      int pressed_Y = (int) e.getY();

      // If positions were never filled, mCenterYarray is null and this access throws; the catch
      // below then returns null.
      int size = this.mCenterYarray.length;
      if (size != 0) {
        // A touch below the last row's Y returns the last drawn entry without searching.
        if (pressed_Y > mCenterYarray[size - 1]) {
          str = textArrayToDraw[textArrayToDraw.length - 1];
        } else {
          boolean found = false;
          int oldoffset = 10000;
          int offset;
          int matchedindex = 0;
          // Example: with rows at 30, 50 and 70, a touch at 55 gives offsets 25, 5 and 15, so
          // index 1 is kept and the rise to 15 sets found. On a tie the later row wins, because
          // only a strictly larger offset is skipped, so a touch at 40 picks the row at 50.
          for (int i = 0; i < size; i++) {
            offset = Math.abs(this.mCenterYarray[i] - pressed_Y);
            if (offset > oldoffset) {
              found = true;
            } else {
              oldoffset = offset;
              matchedindex = i;
            }
          }
          if (found || matchedindex == size - 1) {
            str = this.textArrayToDraw[matchedindex];
          }
        }

      }
      return str;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public void scrollToFirstpage() {

  }

  public void scrollToLastpage() {

  }

  /**
   * Returns an array of string.
   * 
   * @return an array of string
   */
  public String[] getTextArray() {
    return textArrayToDraw;
  }

  /**
   * Each constructor starts with the English letters. The view has no height yet, so
   * prepareForShown stops early and textArrayToDraw stays null until onLayout runs.
   */
  private void initview() {
    try {
      setTextArray(EnglishCharacterArray, false);
    } catch (Exception ex) {
      LogPrint.LogException(TAG, ex);
    }
  }

  /**
   * Splits the string at the given index of textarraystr into single characters
   * and sets them as the alphabetbar text.
   * 
   * @param 	index      The index into textarraystr.
   */
  private void setTextInternal(int index) {
    // Each char becomes its own entry; for example, "ABC" gives {"A","B","C"}. Passing internal as
    // true leaves bReGenerateSetionRequired as it is, so positions are rebuilt only if a layout or
    // an earlier external call already asked for it.
    try {
      String strtoset = this.textarraystr[index].toString();

      if (strtoset == null || strtoset.length() == 0)
        return;
      int size = strtoset.length();
      String[] arraytoset = new String[size];
      int i;
      for (i = 0; i < size; i++) {
        arraytoset[i] = strtoset.substring(i, i + 1);
      }

      setTextArray(arraytoset, true);
    } catch (Exception e) {
      LogPrint.LogOut(TAG, e.getMessage());
      LogPrint.LogException(TAG, e);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Claiming every event, ACTION_DOWN included, keeps the rest of the gesture coming to this
    // view; callers look up the label through getPressedString.
    return true;
  }

  /**
   * Set alphabetbar text Array
   * 
   * @param	textarray  the String array of the alphabetbar text
   * @param 	internal    if false, the Y positions are recalculated on the
   *                      next refresh
   */
  public void setTextArray(String[] textarray, boolean internal) {
    try {
      if (textarray == null) {
        LogPrint.LogOut(TAG, "textarray is NULL ! ");
      } else {
        LogPrint.LogOut(TAG, "setTextArray Called, " + "bArrayTextChanged set to true" + ", textarray size = "
            + textarray.length);
      }
      bArrayTextChanged = true;
      this.mTextArray = textarray;

      if (internal == false) {
        bReGenerateSetionRequired = true;
      }

      // prepareForShown measures against the current size, so before layout this leaves
      // textArrayToDraw unchanged and onLayout redoes the work.
      prepareForShown(mTextArray);

      if (RD_Configuration.b_Config_EnableTextShadow)
        this.setShadowLayer(10.0f, 1.0f, 2.0f, Color.BLACK);
      invalidate();
    } catch (Exception ex) {
      LogPrint.LogException(TAG, ex);
    }
  }

  /**
   * Divides by the scaled density; for example, 30 px at a scaledDensity of 2.0 is 15 sp.
   * SpToPixels below multiplies instead.
   */
  public float pixelsToSp(Context context, Float px) {
    final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    return px / scaledDensity;
  }

  public float SpToPixels(Context context, Float Sp) {
    final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    return Sp * scaledDensity;
  }

  private void prepareForShown(String[] textarray) {
    if (textarray != null) {
      float defaulttextpx = DEFAULT_FONT_SIZE;
      if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {
        mFontSizepx = RD_Configuration.mtextsize_for_alphabetbar_text * RocketDial.density;
      } else {
        mFontSizepx = defaulttextpx * RocketDial.density;
      }

      mBarWidth = getWidth();

      Paint paint = new Paint();
      paint.setTextSize(mFontSizepx);
      paint.setAntiAlias(true);
      paint.setColor(mTextColor);
      Paint.FontMetrics fm = paint.getFontMetrics();
      m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + mSpacing;
      float baseline = fm.descent - fm.ascent;

      // How many rows of m_iFontHeight fit. A height of 0 before layout gives 0, and the method
      // returns without touching textArrayToDraw.
      int recommendedFontNumber = getHeight() / m_iFontHeight;
      if (recommendedFontNumber == 0)
        return;
      if (textarray.length > recommendedFontNumber) {
        // too many characters: replace three slots with "." and skip characters there
        int removedcount = textarray.length - recommendedFontNumber;
        bCharacterExceedRecommenedFontSize = true;
        textArrayToDraw = new String[recommendedFontNumber];
        // Removed entries are spread over three "." slots, and the remainder goes to the first two
        // slots; each slot also hides the entry it sits on. Example: 27 English labels with room
        // for 20 gives removedcount 7, so the slots skip 4, 3 and 3 entries. The dots sit at rows
        // 5, 10 and 15, E to H, M to O and T to V are hidden, and rows 16 to 19 show W to Z, using
        // all 27 inputs.
        int remaincount = removedcount % 3;
        int removedforeachslot = removedcount / 3;
        int slot1count, slot2count, slot3count;

        slot1count = removedforeachslot;
        if (remaincount > 0)
          slot1count++;

        slot2count = removedforeachslot;
        if (remaincount > 1)
          slot2count++;

        slot1count++;
        slot2count++;
        slot3count = removedforeachslot + 1;

        int slot1, slot2, slot3;
        // Dot rows sit at a quarter, a half and three quarters of the row count, integer-divided;
        // 20 rows gives 5, 10 and 15.
        slot1 = recommendedFontNumber / 4;
        slot2 = recommendedFontNumber / 2;
        slot3 = recommendedFontNumber * 3 / 4;

        int indexintextarry = 0;
        for (int i = 0; i < textArrayToDraw.length; i++) {
          if (i == slot1) {
            textArrayToDraw[i] = ".";
            indexintextarry += slot1count;
          } else if (i == slot2) {
            textArrayToDraw[i] = ".";
            indexintextarry += slot2count;
          } else if (i == slot3) {
            textArrayToDraw[i] = ".";
            indexintextarry += slot3count;
          } else {
            textArrayToDraw[i] = textarray[indexintextarry];
            indexintextarry++;
          }
        }
      } else {
        // Everything fits, so the caller's array itself is drawn.
        textArrayToDraw = textarray;
        bCharacterExceedRecommenedFontSize = false;
        m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + mSpacing;
      }

    }
  }

  /**
   * Splits custom text into one-character labels, for example "XYZ" into {"X","Y","Z"}, and marks
   * positions for regeneration. For null or empty text mTextArray becomes null, and
   * prepareForShown skips null, so textArrayToDraw keeps the labels drawn before.
   */
  public void setVerticalBarText(String editbox_custom_alphabetbar_text) {
    try {
      String strtoset = editbox_custom_alphabetbar_text;
      LogPrint.LogOut(TAG, " editbox_custom_alphabetbar_text : Setting to " + editbox_custom_alphabetbar_text);
      if (strtoset == null || strtoset.length() == 0) {
        LogPrint.LogOut(TAG, " setVerticalBarText : Setting to null");
        setTextArray(null, false);
        return;
      }
      int size = strtoset.length();
      String[] arraytoset = new String[size];
      int i;
      for (i = 0; i < size; i++) {
        arraytoset[i] = strtoset.substring(i, i + 1);
      }
      setTextArray(arraytoset, false);
    } catch (Exception e) {
      LogPrint.LogOut(TAG, e.getMessage());
      LogPrint.LogException(TAG, e);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Paint paint = new Paint();
    paint.setTextSize(mFontSizepx);
    paint.setAntiAlias(true);
    paint.setColor(mTextColor);
    Paint.FontMetrics fm = paint.getFontMetrics();
    float baseline = fm.descent - fm.ascent;

    float x = 0;
    float y = baseline;

    if (textArrayToDraw == null) {

    } else {
      if (this.bCharacterExceedRecommenedFontSize) {

      } else {
        // Centres the block of rows. For example, a height of 600 with 27 rows of 20 px leaves 60
        // px, so drawing starts 30 px down plus the baseline; the parenthesised part uses integer
        // arithmetic. Condensed lists skip this and start at the top.
        y = (getHeight() - textArrayToDraw.length * m_iFontHeight) / 2 + baseline;
      }
      for (String text : textArrayToDraw) {
        float[] width = new float[1];
        // Only the first character of each entry is measured and drawn, so a multi-letter label
        // such as "CS" shows as "C". Half the free width is added to x to centre the glyph in
        // mBarWidth.
        paint.getTextWidths("" + text.charAt(0), width);
        canvas.drawText("" + text.charAt(0), x + (mBarWidth - width[0]) / 2, y, paint);
        y += m_iFontHeight;
      }
    }
  }

  private boolean bReGenerateSetionRequired;

  /**
   * Clears both flags only once textArrayToDraw exists; while it is null they stay true, and each
   * getPressedString call tries again. Positions are rebuilt only when onLayout or an external
   * setTextArray has set bReGenerateSetionRequired.
   */
  public void refreshContents() {
    try {
      if (textArrayToDraw != null) {
        if (bReGenerateSetionRequired)
          fillYPositionToArray();
        bReGenerateSetionRequired = false;
        bArrayTextChanged = false;
      }
    } catch (Exception ex) {
      LogPrint.LogException(TAG, ex);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Runs on every layout pass. Once width and height are known the labels are fitted again, and
    // both flags force the next touch lookup to rebuild positions.
    super.onLayout(changed, left, top, right, bottom);
    prepareForShown(mTextArray);
    bReGenerateSetionRequired = true;
    bArrayTextChanged = true;
  }

  /**
   * Uses the same starting offset and row step as onDraw. The baseline added to the start is
   * measured with a fixed 40 px text size rather than mFontSizepx.
   */
  private void fillYPositionToArray() {
    Paint paint = new Paint();
    paint.setTextSize(40);
    paint.setAntiAlias(true);
    paint.setColor(mTextColor);
    Paint.FontMetrics fm = paint.getFontMetrics();
    float baseline = fm.descent - fm.ascent;

    float y = baseline;

    if (this.bCharacterExceedRecommenedFontSize) {

    } else {
      y = (getHeight() - textArrayToDraw.length * m_iFontHeight) / 2 + baseline;
    }
    mCenterYarray = new int[textArrayToDraw.length];

    for (int i = 0; i < textArrayToDraw.length; i++) {
      mCenterYarray[i] = (int) y;

      y += m_iFontHeight;
    }
  }

}
