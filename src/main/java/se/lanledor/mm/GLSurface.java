package se.lanledor.mm;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL view. It runs se.lanledor.mm.Renderer and reports touches to the engine.
 */
public class GLSurface extends GLSurfaceView {
	private Delegate delegate;
	se.lanledor.mm.Renderer mRenderer;

	public GLSurface(Context context, Delegate delegate) {
		super(context);
		this.delegate = delegate;
		mRenderer = new se.lanledor.mm.Renderer(context, delegate, this);
		setRenderer(mRenderer);
	}

	@Override
	public void onPause() {
		super.onPause();
		mRenderer.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mRenderer.onResume();
	}

	//reports the masked action and the x and y of each pointer by its index
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int anzTouches = event.getPointerCount();
		int[] rX = new int[anzTouches];
		int[] rY = new int[anzTouches];
		for (int i = 0; i < anzTouches; i++) {
			rX[i] = (int) event.getX(i);
			rY[i] = (int) event.getY(i);
		}
		delegate.reportTouches(event.getActionMasked(), rX, rY, anzTouches);
		return true;
	}
}
