/*
 * Builds CircularProgressDrawable instances that share a ring width and a light gray outline taken
 * from resources. Each uses the caller's color for both ring and center and scales the inner
 * circle to 0.9; the second overload also sets a starting progress.
 */
package pl.calsator.mobile.tools;

import android.content.Context;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.view.CircularProgressDrawable;

public class CircularProgressFactory {

	private Context context;
	
	public CircularProgressFactory(Context context) {
		this.context = context;
	}
	
	public CircularProgressDrawable getProgressDrawable(int color) {
		return new CircularProgressDrawable.Builder()
	      .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
	      .setOutlineColor(context.getResources().getColor(R.color.light_gray))
	      .setRingColor(color)
	      .setCenterColor(color)
	      .setInnerCircleScale(0.9f)
	      .create();
	}
	
	public CircularProgressDrawable getProgressDrawable(int color, int progress) {
		CircularProgressDrawable drawable = new  CircularProgressDrawable.Builder()
	      .setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
	      .setOutlineColor(context.getResources().getColor(R.color.light_gray))
	      .setRingColor(color)
	      .setCenterColor(color)
	      .setInnerCircleScale(0.9f)
	      .create();
		
		// Progress arrives as a percentage and is cast to float before dividing, so 50 becomes
		// 0.5f rather than the 0 that integer division would give.
		drawable.setProgress((float) progress / 100.0f);
		
		return drawable;
	}
}
