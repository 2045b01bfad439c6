/*
 * Draws a progress ring or pie with a centred percentage over what the base class draws, but only
 * while progress is running. setProgress turns the overlay on, stores the clamped value and
 * requests a redraw through postInvalidate. onDraw paints the ring, the inner fill, the progress
 * arc and the text. When progress reaches max, onDraw clears the flag and resets progress, so the
 * following frame shows the base drawing alone. setProgress and that end-of-progress reset both
 * lock on the view.
 */
package com.calvelin.xcamera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.calvelin.xcamera.R;

public class RingProgressBar extends CircleImageView {

	/**
	 * Stays false until the first setProgress call, so nothing is drawn over the base before then.
	 */
	private boolean started = false;
	
	private Paint paint;
	private int max;
	private int progress;
	
	//文字的属性
	private int textColor;
	private float textSize;
	private boolean showText;
	
	//圆环的属性
	private int ringColor;
	private int innerColor;
	private float ringWidth;
	private int progressColor;
	private int drawStyle;

	public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);

		//属性下标对应 R.styleable.RingProgressBar
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RingProgressBar);

		this.max							= ta.getInteger(R.styleable.RingProgressBar_ringMax, 100);
		
		//设置属性默认值
		this.textColor = ta
				.getColor(R.styleable.RingProgressBar_ringTextColor, Color.GREEN);
		this.textSize = ta.getDimension(R.styleable.RingProgressBar_ringTextSize, 40);
		this.innerColor = ta
				.getColor(R.styleable.RingProgressBar_ringInnerColor, Color.TRANSPARENT);
		this.ringColor = ta
				.getColor(R.styleable.RingProgressBar_ringColor, Color.TRANSPARENT);
		this.ringWidth = ta.getDimension(R.styleable.RingProgressBar_ringWidth, 20);
		this.progressColor = ta.getColor(R.styleable.RingProgressBar_ringProgressColor, Color.BLUE);
		this.showText = ta.getBoolean(R.styleable.RingProgressBar_ringShowText, true);
		this.drawStyle 						= ta.getInt(R.styleable.RingProgressBar_ringDrawStyle, 0);
		
		ta.recycle();
	}
	
	public RingProgressBar(Context context){
		this(context, null);
	}
	
	public RingProgressBar(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}	
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (!started){
			return;
		}
		/*
		 * 画最外层的大圆环
		 */
		final int centre 				= this.getWidth()/2; //获取圆心的x坐标
		final float width 				= (float)centre; //圆心坐标
		// The stroke is centred on the radius, so pulling the radius in by half the ring width
		// keeps the ring inside the view. For example, a 200 px wide view with ringWidth 20 gives
		// centre 100, radius 90, and a stroke from 80 to 100.
		int radius 						= (int)((float)centre - this.ringWidth/2); //圆环的半径
		
		this.paint.setStrokeWidth(this.ringWidth); //设置圆环的宽度
		this.paint.setColor(this.ringColor); //设置圆环的颜色
		this.paint.setStyle(Paint.Style.STROKE); //设置空心
		canvas.drawCircle(width, width, radius, this.paint); //画出圆环
		
		//填充内圆
		this.paint.setColor(this.innerColor); //设置内圆的颜色
		this.paint.setStyle(Paint.Style.FILL); //设置实心
		// The inner fill reaches the inside edge of the ring, 80 px in that example.
		canvas.drawCircle(width,width, centre - this.ringWidth, this.paint); //画出内圆
		
		this.paint.setStrokeWidth(this.ringWidth); //设置圆环的宽度
		this.paint.setColor(this.progressColor);  //设置进度的颜色
		
		//圆弧所在的矩形
		RectF clipRectF = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);
		
		switch(this.drawStyle){
			case 0: //弧
				this.paint.setStyle(Paint.Style.STROKE); //设置空心
				// The sweep is integer math and truncates: progress 1 of max 3 sweeps 120 degrees,
				// and 50 of 100 sweeps 180. A drawStyle other than 0 or 1 draws no progress at
				// all.
				canvas.drawArc(clipRectF, -90, 360 * this.progress/this.max, false, this.paint); //根据进度画圆弧
				break;
			case 1: //饼
				this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// Pie style draws nothing at zero. With useCenter true the arc is closed into a
				// wedge to the centre.
				if(this.progress !=0)
					canvas.drawArc(clipRectF, -90, 360 * this.progress / this.max, true, this.paint); //根据进度画圆弧
				break;
		}
		
		/*
		 * 画进度百分比
		 */
		if(this.showText){
		    this.paint.setStrokeWidth(0);
		    this.paint.setColor(this.textColor);
		    this.paint.setTextSize(this.textSize); //设置字体大小
		    this.paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
		    // Example: progress 1 of 3 gives 33, truncated toward zero.
		    final int percent		= (int)(((float)this.progress / (float)this.max) * 100); //中间的进度百分比，先转换成float在进行除法运算，不然都为0
		    float textWidth 		= this.paint.measureText(percent + "%"); //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		    // The text is centred horizontally by its measured width. Adding half the text size to
		    // the baseline only roughly centres it vertically.
		    canvas.drawText(percent + "%", width - textWidth / 2, width + this.textSize / 2, this.paint); //画出进度百分比
		}
		
		// At max the overlay switches off: started is cleared and a redraw about 16 ms later shows
		// only the image.
		synchronized (this) {
		if (this.progress >= this.max) {
			this.started = false;
			this.progress = 0;
			postInvalidateDelayed(16);
		}
		}
	}
	
	public synchronized void setProgress(int progress) {
		this.started = true;
		// Negative progress throws. A value above max is clamped to max, which ends the cycle on
		// the next draw.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > this.max) {
			progress = this.max;
		}
		if (progress <= this.max) {
			this.progress = progress;
			this.postInvalidate();
		}
	}
	
}
