/*
 * Builds a horizontal menu row of icon, title and sub title from XML attributes, and routes clicks
 * through itself. The button registers itself as its own click listener, while the overridden
 * setOnClickListener only stores the caller's listener, which onClick then forwards to. One touch
 * listener, shared by the row and each child, dims the icon while pressed. When the enabled
 * attribute is false, the row is faded and every touch is consumed before any click happens.
 */
package pl.calsator.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calsator.mobile.learning.espeng.R;

/**
 * Special menu button with text and icon.
 * 
 */
public class MenuButton extends LinearLayout implements View.OnClickListener {

	private OnClickListener onClickListener;

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(
				attrs, R.styleable.MenuButton, 0, 0);
		// Styleable indices are 3 for the title, 2 for the sub title, 0 for the icon resource (0
		// if unset) and 1 for the enabled flag, which defaults to true.
		String mainTextValue = obtainStyledAttributes.getString(3);
		String subTextValue = obtainStyledAttributes.getString(2);
		int resourceId = obtainStyledAttributes.getResourceId(0, 0);
		final Boolean enabled = obtainStyledAttributes.getBoolean(1, true);

		obtainStyledAttributes.recycle();

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// A disabled button is only drawn at 30% opacity; it keeps its layout space.
		if (!enabled)
			setAlpha(0.3f);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(pl.calsator.mobile.espeng.R.layout.merge_menu_button, this, true);

		TextView mainText;
		TextView subText;
		final ImageView icon;
		mainText = (TextView) findViewById(pl.calsator.mobile.espeng.R.id.mainText);
		subText = (TextView) findViewById(pl.calsator.mobile.espeng.R.id.subText);
		icon = (ImageView) findViewById(pl.calsator.mobile.espeng.R.id.ico);
		// Calls super because this class's own setOnClickListener only stores a listener and does
		// not register it.
		super.setOnClickListener(this);
		// Dims the icon while pressed; a disabled button consumes all touches
		OnTouchListener touchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Icon alpha uses the 0 to 255 scale: 200 dims it on press, and 255 restores it on
				// release, cancel or an outside touch.
				if (enabled)
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN: {
						icon.setAlpha(200);
						break;

					}
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						icon.setAlpha(255);
						break;
					}

					}
				else
					return true;
				// Returning false lets an enabled button's touches continue to normal click
				// handling.
				return false;
			}
		};
		this.setOnTouchListener(touchListener);
		mainText.setOnTouchListener(touchListener);
		subText.setOnTouchListener(touchListener);
		icon.setOnTouchListener(touchListener);

		mainText.setText(mainTextValue);
		subText.setText(subTextValue);
		icon.setImageResource(resourceId);
	}

	@Override
	public boolean performClick() {

		return super.performClick();
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before any listener is set, or after a null one, are ignored.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}

	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}

	/**
	 * Sets the sub title of the button.
	 * 
	 * @param text
	 *            text to display in subtitle view
	 */
	public void setSubText(String text) {
		((TextView) findViewById(pl.calsator.mobile.espeng.R.id.subText)).setText(text);
	}
}
