/*
 * Draws a full-screen camera overlay: a dark mask around a card-shaped frame, corner marks, a
 * prompt line above the frame, a moving scan line and random dots inside it. The constructor fixes
 * every size and position once from the display size, and the getters expose the frame rectangle
 * so a capture can be cropped to it. Each onDraw moves the scan line and schedules the next
 * redraw, so the view keeps animating for as long as it is drawn.
 */
package com.syderen.nlb.ocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import java.util.Random;

/**
 * @describe 使用自定义View绘制摄像头取景框效果
 */

public class CameraFinderView extends View {
    private static final int LEFT_PADDING = 40;
    private static final int RIGHT_PADDING = 40;
    //屏幕的宽、高
    private int mViewWidth, mViewHeight;
    private int mScannerWidth, mScannerHeight;
    //取景框的上下左右四个点
    private int mScannerTop, mScannerBottom, mScannerLeft, mScannerRight;
    // 取景框四个角的线的颜色
    private int mScannerBorderColor = 0xdd422f;
    //取景框以外的背景的颜色
    private int mMaskColor = 0xa0000000;
    //取景框四个角的线的粗细宽度
    private int mLineWidth = 5;
    //取景框四个角的线条的长度
    private int mLineLength;
    //取景框四个角的下边的画笔
    private Paint mLinePaint;
    //背景、文字和闪动点的画笔
    private Paint mWordPaint;
    //扫描区中间的横线的Y坐标
    private long mMiddleLinePositionCount;
    //随机闪动点的位置生成器
    private Random mRandom;
    // 提示文字的内容
    private String mWordContent = "请将身份证放入到方框中";
    private Rect mWordRect;
    private int mWordBaseline;

    // 随机闪动点的数量和半径
    private int mDotsNum = 20;
    private float mDotRadius = 3;

    public CameraFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMiddleLinePositionCount = 0;

        // 获取屏幕的宽、高
        WindowManager windowManager = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
        mViewWidth = windowManager.getDefaultDisplay().getWidth();
        mViewHeight = windowManager.getDefaultDisplay().getHeight();
        // 取景框的宽、高按身份证比例计算
        mScannerWidth = mViewWidth - LEFT_PADDING - RIGHT_PADDING;
        // Frame height follows the 85.6 x 54 ID card ratio; on a 1080-wide display the frame is
        // 1000 x 630 (1000 * 54 / 85.6 = 630.84, truncated), left edge 40, and each corner mark is
        // 1080 / 8 = 135 long.
        mScannerHeight = (int) ((mViewWidth - LEFT_PADDING - RIGHT_PADDING) * 54 / 85.6);
        mScannerTop = 300;
        mScannerLeft = (mViewWidth - mScannerWidth) / 2;
        mScannerBottom = mScannerTop + mScannerHeight;
        mScannerRight = mScannerLeft + mScannerWidth;
        mLineLength = mViewWidth / 8;

        // 初始化横线画笔
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(mScannerBorderColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mLineWidth);
        // The color constant has no alpha byte, so without this the lines would be fully
        // transparent.
        mLinePaint.setAlpha(0xff);

        // 初始化文字画笔
        mWordPaint = new Paint();
        mWordPaint.setAntiAlias(true);
        mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWordPaint.setStrokeWidth(3);
        mWordPaint.setTextSize(35);
        mWordRect = new Rect(mScannerLeft, mScannerTop - 80, mScannerRight, mScannerTop - 10);
        Paint.FontMetricsInt fontMetrics = mWordPaint.getFontMetricsInt();
        // Centers the text vertically in the 70-pixel band above the frame: half of the space left
        // after the font height (bottom - top) gives the top gap, and subtracting the negative
        // ascent top moves down to the baseline.
        mWordBaseline = mWordRect.top + (mWordRect.bottom - mWordRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        mWordPaint.setTextAlign(Paint.Align.CENTER);
        mRandom = new Random();
    }

    /**
     * Each pass schedules a redraw of only the frame area 50 ms later, so the frame repaints about
     * 20 times a second and the scan line moves about 60 pixels a second.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画取景框外的阴影部分
        mWordPaint.setColor(mMaskColor);
        //中间部分以下(不包含中间部分)
        canvas.drawRect(0, mScannerBottom, mViewWidth, mViewHeight, mWordPaint);
        //中间部分以上(不包含中间部分)
        canvas.drawRect(0, 0, mViewWidth, mScannerTop, mWordPaint);
        //中间部分左边
        canvas.drawRect(0, mScannerTop, (mViewWidth - mScannerWidth) / 2, mScannerBottom, mWordPaint);
        //中间部分右边
        canvas.drawRect(mViewWidth - (mViewWidth - mScannerWidth) / 2, mScannerTop, mViewWidth, mScannerBottom, mWordPaint);

        // 取景框中间扫描的横线
        int middleLinePosition = (int) (mMiddleLinePositionCount % mScannerHeight + mScannerTop);
        // The line is inset by the padding on both sides, so it is narrower than the frame.
        canvas.drawRect(
                mScannerLeft + LEFT_PADDING,
                middleLinePosition - 1,
                mScannerRight - RIGHT_PADDING,
                middleLinePosition + 1,
                mLinePaint);
        mMiddleLinePositionCount += 3;

        // 文字
        mWordPaint.setColor(0xffffffff);
        canvas.drawText(mWordContent, mWordRect.centerX(), mWordBaseline, mWordPaint);

        // 画取景框四个角的边
        //左上角的横线
        canvas.drawLine(mScannerLeft, mScannerTop, mScannerLeft + mLineLength, mScannerTop, mLinePaint);
        //右上角的横线
        canvas.drawLine(mScannerRight - mLineLength, mScannerTop, mScannerRight, mScannerTop, mLinePaint);
        //左上角的竖线
        canvas.drawLine(mScannerLeft, mScannerTop, mScannerLeft, mScannerTop + mLineLength, mLinePaint);
        //右上角的竖线
        canvas.drawLine(mScannerRight, mScannerTop, mScannerRight, mScannerTop + mLineLength, mLinePaint);
        //左下的横线
        canvas.drawLine(mScannerLeft, mScannerBottom, mScannerLeft + mLineLength, mScannerBottom, mLinePaint);
        //右下的横线
        canvas.drawLine(mScannerRight - mLineLength, mScannerBottom, mScannerRight, mScannerBottom, mLinePaint);
        //左下的竖线
        canvas.drawLine(mScannerLeft, mScannerBottom - mLineLength, mScannerLeft, mScannerBottom, mLinePaint);
        //右下的竖线
        canvas.drawLine(mScannerRight, mScannerBottom - mLineLength, mScannerRight, mScannerBottom, mLinePaint);

        // 画取景框背景的随机闪动点
        for (int i = 0; i < mDotsNum; i++) {
            // The paint is white here, set for the text above; nextInt excludes its bound, so dot
            // centers stay within the frame's left and top edges and short of its right and
            // bottom.
            canvas.drawCircle(
                    mRandom.nextInt(mScannerRight - mScannerLeft) + mScannerLeft,
                    mRandom.nextInt(mScannerBottom - mScannerTop) + mScannerTop,
                    mDotRadius,
                    mWordPaint);
        }
        //只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(50, mScannerLeft, mScannerTop, mScannerRight, mScannerBottom);
    }

    /**
     * The activity uses these frame edges as pixel offsets into an image scaled to the view width
     * and height.
     */
    public int getScannerLeft() {
        return mScannerLeft;
    }

    public int getScannerTop() {
        return mScannerTop;
    }

    public int getScannerRight() {
        return mScannerRight;
    }

    public int getScannerBottom() {
        return mScannerBottom;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    /**
     * The baseline depends only on the font, so changing the text needs no layout update; it
     * appears on the next draw.
     */
    public void setWordContent(String content) {
        mWordContent = content;
    }
}
