/*
 * Builds a level entry from XML attributes: the constructor reads a title, a progress value and an
 * optional sub title, then inflates the level layout into this frame. It fills the text views and
 * the circular progress image from those values. The percent text and the ring drawable both come
 * from one integer, and setProgress redraws them together later. When no sub title is given, the
 * layout switches to a single, larger, centered title.
 */
package pl.calsator.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calsator.mobile.learning.espeng.R;
import pl.calsator.mobile.tools.CircularProgressFactory;

/**
 * Level entry with a title, an optional sub title and a circular progress
 * indicator.
 */
public class LevelItem extends FrameLayout {

	/**
	 * Ring color, read once from resources in the constructor and reused by setProgress.
	 */
	private int color;
	private Context context;
	private TextView mainText;
	private TextView subText;
	private TextView progressText;
	private ImageView icon;

	/**
	 * @param context
	 *            context.
	 * @param attrs
	 *            Attributes for level item (main title, level progress,
	 *            alternative sub title).
	 */
	public LevelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.LevelItem, 0, 0);
		color = getResources().getColor(pl.calsator.mobile.espeng.R.color.green);

		String levelTextValue = null;
		String altTextValue = null;
		int progressValue = 0;

		try {
			// Styleable indices are 0 for the title, 2 for the sub title and 1 for progress.
			// Progress defaults to 0, and a missing string gives null.
			levelTextValue = obtainStyledAttributes.getString(0);
			altTextValue = obtainStyledAttributes.getString(2);
			progressValue = obtainStyledAttributes.getInt(1, 0);
		} finally {
			// Recycled in finally, so the array is returned even if a read throws; the values were
			// copied into locals first.
			obtainStyledAttributes.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below can reach them.
		inflater.inflate(pl.calsator.mobile.espeng.R.layout.level_item, this, true);

		CircularProgressFactory factory = new CircularProgressFactory(context);

		mainText = (TextView) findViewById(pl.calsator.mobile.espeng.R.id.mainText);
		subText = (TextView) findViewById(pl.calsator.mobile.espeng.R.id.subText);
		progressText = (TextView) findViewById(pl.calsator.mobile.espeng.R.id.percent);
		icon = (ImageView) findViewById(pl.calsator.mobile.espeng.R.id.progress);

		mainText.setText(levelTextValue);
		subText.setText(altTextValue);
		// The string resource is formatted with the number and parsed as HTML, so markup in it
		// styles the percent text.
		progressText.setText(Html.fromHtml(getResources().getString(
				pl.calsator.mobile.espeng.R.string.level_progress, progressValue)));
		icon.setImageDrawable(factory.getProgressDrawable(color, progressValue));
		// Only a null sub title, meaning the attribute is unset, switches the layout; an empty
		// string keeps the normal layout.
		if (altTextValue == null)
			modifyLayout();
	}

	/**
	 * A new ring drawable is built on every call, keeping the text and the ring in step.
	 */
	public void setProgress(int progressValue) {
		CircularProgressFactory factory = new CircularProgressFactory(context);
		progressText.setText(Html.fromHtml(getResources().getString(
				pl.calsator.mobile.espeng.R.string.level_progress, progressValue)));
		icon.setImageDrawable(factory.getProgressDrawable(color, progressValue));
	}

	/**
	 * Hides the sub title and centers an enlarged main title.
	 */
	private void modifyLayout() {
		subText.setVisibility(GONE);
		mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		// New params replace the inflated ones, dropping any margins and centering the title in
		// the frame.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.CENTER;
		mainText.setLayoutParams(lp);
	}
}
