package belvenex.rocketdial.pro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Note text drawn on ruled paper: a line under each line of text. NoteViewer shows it read-only
 * (its layout turns off focus), NoteEditor.LinedEditText edits with it.
 */
public class NotesLinedText extends EditText {

	private Rect mRect;
	private Paint mPaint;

	public NotesLinedText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		// ARGB: half-transparent blue.
		mPaint.setColor(0x800000FF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getLineCount();
		Rect r = mRect;
		Paint paint = mPaint;

		for (int i = 0; i < count; i++) {
			int baseline = getLineBounds(i, r);
			// getLineBounds returns the baseline of line i, and the rule is drawn one pixel below
			// it.
			canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
		}

		// The rules are drawn before the text so the text lies on top of them.
		super.onDraw(canvas);
	}
}
