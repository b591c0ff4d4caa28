/*
 * Draws a circular balance gauge: a fixed grey ring underneath and a blue arc on top whose sweep
 * is the balance's share of MAX_BALANCE. showBalance sets the label at once and, if no animation
 * is running, starts playAnim. playAnim builds the arc frames on a worker thread, wraps them in a
 * one-shot AnimationDrawable and plays it on the main thread. When the frames end,
 * onBalanceAnimFinish records the value shown and, if showBalance was called again meanwhile,
 * animates from there to the latest value. Changes therefore chain one after another rather than
 * overlap.
 */
package com.zallevan.vcall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.utils.ImageUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BalanceView extends RelativeLayout {

	/**
	 * 虚拟调整的Bitmap大小
	 */
	private final int BITMAP_SIZE = dip2px(100);
	/**
	 * 外圈宽度
	 */
	private final int BOTTOM_WIDTH = dip2px(8);
	/**
	 * 内圈宽度
	 */
	private final int TOP_WIDTH = dip2px(12);
	/**
	 * 外圈颜色
	 */
	private final int BOTTOM_COLOR = 0xFF6B6E69;
	/**
	 * 内圈颜色 进度颜色
	 */
	private final int TOP_COLOR = this.getResources().getColor(
			R.color.common_color_blue);
	// 动画开始前延迟，比界面其他控件后出现
	private final int ANIM_START_DELAY = 300;
	/**
	 * 动画开始角度
	 */
	private final float ANIM_START_ANGLE = 270;
	/**
	 * 理论每秒动画次数
	 */
	private final int ANIM_FRAME_COUNT_ONE_SECOND = 50;
	/**
	 * 总体动画用时(s)
	 */
	private final int ANIM_TOTLE_DURING = 1;
	/**
	 * 每次动画截取时间，循环间隔停留时间，单位毫秒
	 */
	private final int ANIM_UPDATE_CYCLE = ANIM_TOTLE_DURING * 1000
			/ ANIM_FRAME_COUNT_ONE_SECOND;
	/**
	 * 每次绘图更新角度
	 */
	private final float ANIM_UPDATE_ANGLE = 7;
	/**
	 * 最大余额
	 */
	private final float MAX_BALANCE = 5000;

	/**
	 * Holds the latest requested value. showedBalance is where the last finished animation
	 * stopped, and each new animation starts from it.
	 */
	private double mBalance = 0;
	private double showedBalance = 0;
	private int showBmpIndex = 0;
	/**
	 * True from the start of a chain until an animation ends on the latest value. While it is set,
	 * showBalance only updates the target.
	 */
	private boolean animPlaying = false;

	private ImageView srcView;
	private TextView desTv;
	/**
	 * 动画关键帧
	 */
	private List<Bitmap> bitmaps;

	public static int dip2px(float dpValue) {
		final float scale = BaseApp.getContext().getResources()
				.getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds: 100 dp at density 2.0 gives 200.5, then
		// 200 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public BalanceView(Context context) {
		super(context);
		init();
	}

	public BalanceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BalanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public synchronized void showBalance(double balance) {
		this.mBalance = balance;
		desTv.setText(getContext()
				.getString(R.string.remain, StringUtil.get2DecNumber(balance)));

		// 考虑到余额变化时，动画可能已经播放完毕，需要重新加载动画
		if (!animPlaying) {
			// Set before the thread starts, so a second call during the delay does not launch a
			// parallel animation.
			animPlaying = true;
			playAnim(showedBalance, mBalance);
		}
	}

	/**
	 * 播放动画，在余额发生变化时重新刷新动画
	 */
	private void playAnim(final double startBalance, final double endBalance) {

		new Thread(new Runnable() {
			private float srcSwpDg;
			private float maxAngle = 0;

			@Override
			public void run() {
				try {
					Thread.sleep(ANIM_START_DELAY);
				} catch (Exception e) {
				}

				// Sweep angles for both ends; the loop below walks between them in
				// ANIM_UPDATE_ANGLE steps, upward or downward.
				float angle = getAngleByBalance(startBalance);
				srcSwpDg = angle;
				maxAngle = getAngleByBalance(endBalance);

				new Timer();
				bitmaps = new ArrayList<Bitmap>();
				// Example, 0 to 1250 (90 degrees): frames at 0, 7 … 84 are made, 91 exits the
				// loop, and the closing frame at exactly 90 gives 14 frames, or 280 ms. When both
				// ends are equal, the descending branch makes one frame plus the closing one.
				while ((maxAngle > angle) ? (maxAngle >= srcSwpDg)
						: (maxAngle <= srcSwpDg)) {
					bitmaps.add(createSrc(srcSwpDg));
					srcSwpDg += (maxAngle > angle) ? ANIM_UPDATE_ANGLE
							: (-ANIM_UPDATE_ANGLE);
				}
				bitmaps.add(createSrc(maxAngle));// 动画结束最后一帧

				final AnimationDrawable animationDrawable = new AnimationDrawable();

				for (int i = 0; i < bitmaps.size(); i++) {
					// Each frame lasts ANIM_UPDATE_CYCLE, which is 1000/50 = 20 ms.
					animationDrawable.addFrame(
							ImageUtil.BitmapToDrawable(bitmaps.get(i)),
							ANIM_UPDATE_CYCLE);
					animationDrawable.setOneShot(true);
				}

				// Frames are drawn on the worker thread; only setting and starting the drawable
				// happen on the main thread.
				BaseApp.doInMain(new Runnable() {

					@Override
					public void run() {
						((ImageView) srcView).setImageDrawable(animationDrawable);
						animationDrawable.start();
						// Frame count times frame length is the play time. The follow-up is posted
						// with that delay so that it runs after the last frame.
						int animLength = animationDrawable.getNumberOfFrames()
								* ANIM_UPDATE_CYCLE;

						// 动画播放结束，重置
						BaseApp.doInMain(new Runnable() {
							@Override
							public void run() {
								onBalanceAnimFinish(endBalance);
							}
						}, animLength);
					}
				});

			}
		}).start();

	}

	private float getAngleByBalance(double mBalance) {
		// Clamps to MAX_BALANCE, then scales to 360: 1250 gives 90 degrees, and 5000 or more gives
		// a full circle.
		return (float) (360 * Math.min(MAX_BALANCE, mBalance) / MAX_BALANCE);
	}

	/**
	 * 每次动画结束之后寻找下次动画
	 */
	private void onBalanceAnimFinish(double animBalance) {
		this.showedBalance = animBalance;
		// Exact double comparison: the chain stops only when the finished target still equals the
		// latest request; otherwise another animation runs from this point.
		if (showedBalance == mBalance) {
			animPlaying = false;
		} else {
			playAnim(showedBalance, mBalance);
		}

	}

	private void releaseBitmaps() {
		for (int i = 0; bitmaps.size() > 1 && i < bitmaps.size() - 1; i++) {
			bitmaps.get(i).recycle();// 不回收最后一个Bitmap
		}
	}

	private void init() {
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.balance_view, null);
		addView(layout);
		ImageView dstView = (ImageView) layout.findViewById(R.id.dst_iv);
		// dst_iv holds the static grey ring, src_iv the animated arc and des_tv the balance text.
		srcView = (ImageView) layout.findViewById(R.id.src_iv);
		desTv = (TextView) layout.findViewById(R.id.des_tv);
		dstView.setImageBitmap(createDstBp());
	}

	/**
	 * 加载变化源
	 */
	private Bitmap createSrc(float swp) {
		LogUtil.printVerbose("create bitmap by swp=" + swp);
		// Negated so the arc sweeps counter-clockwise from ANIM_START_ANGLE, 270 degrees, which is
		// the top of the circle.
		float swpReal = 0 - swp;
		Bitmap bitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(TOP_COLOR);
		// With useCenter true, drawArc fills a wedge from the centre. The DST_OUT wedge below,
		// inset by TOP_WIDTH, cuts out the middle and leaves a band TOP_WIDTH wide.
		canvas.drawArc(new RectF(0, 0, BITMAP_SIZE, BITMAP_SIZE),
				ANIM_START_ANGLE, swpReal, true, paint);

		// DST_OUT clears the bitmap wherever the next shape is drawn, whatever its colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// 要注意swp和swp-5的角度差别，svp-5将不会显示过渡色
		paint.setColor(TOP_COLOR);
		canvas.drawArc(new RectF(TOP_WIDTH, TOP_WIDTH, BITMAP_SIZE - TOP_WIDTH,
				BITMAP_SIZE - TOP_WIDTH), ANIM_START_ANGLE, swpReal - 5, true,
				paint);
		LogUtil.printVerbose("create bitmap finish by swp=" + swpReal);
		return bitmap;
	}

	/**
	 * 创建外圈
	 */
	private Bitmap createDstBp() {
		Bitmap bitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(BOTTOM_COLOR);
		// Shrinks the diameter by TOP_WIDTH - BOTTOM_WIDTH (4 dp), so the outer edge sits 2 dp
		// inside the blue arc's edge. The hole, BOTTOM_WIDTH smaller still, then sits 10 dp in,
		// which centres the 8 dp grey ring within the 12 dp blue band.
		int BITMAP_TEMP_SIZE = BITMAP_SIZE - (TOP_WIDTH - BOTTOM_WIDTH);
		canvas.drawCircle(BITMAP_SIZE / 2, BITMAP_SIZE / 2, BITMAP_TEMP_SIZE / 2,
				paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		paint.setColor(BOTTOM_COLOR);
		canvas.drawCircle(BITMAP_SIZE / 2, BITMAP_SIZE / 2, BITMAP_TEMP_SIZE / 2
				- BOTTOM_WIDTH, paint);
		return bitmap;
	}
}
