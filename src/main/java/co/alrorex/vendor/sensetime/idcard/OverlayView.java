/*
 * Draws the scan frame over the camera preview: a dimmed layer with a card-shaped hole, red corner
 * marks, a tip line above the hole and guide images for the chosen side. A layout-change listener
 * recomputes the hole each time. It builds mLockedBackgroundPath from the full view rectangle plus
 * the guide rectangle wound the other way, and keeps the guide in mGuide for getCardRect. setText
 * and setScanSide store what onDraw shows and request a redraw. Each paint is created on first use
 * and reused after that.
 */
package co.alrorex.vendor.sensetime.idcard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import co.alrorex.vendor.sensetime.R;

class OverlayView extends View {

    private static final int CARD_WIDTH = 8;
    private static final int CARD_HEIGHT = 5;
    /**
     * Full thickness of a corner bar before scaling; guideStrokeRect pads each side by half of it.
     */
    private static final int GUIDE_STROKE_WIDTH = 4;
    private static final float GUIDE_FONT_SIZE = 20f;
    private Path mLockedBackgroundPath;
    private Rect mGuide;
    /**
     * -1 means no tip. onDraw draws the text only for ids above 0.
     */
    private int mTextId = -1;

    private float mScale = 1f;


    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density relative to 1.5. On a density-3 screen mScale is 2, so the 20f font becomes 40
        // px.
        mScale = getResources().getDisplayMetrics().density / 1.5f;
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Rebuilt on every layout change, so the hole follows size and orientation
                // changes.
                mLockedBackgroundPath = new Path();
                mLockedBackgroundPath.addRect(new RectF(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight())), Path.Direction.CW);
                mGuide = getGuideFrame(getMeasuredWidth(), getMeasuredHeight());
                // The counter-clockwise inner rect cancels the clockwise outer winding, so under
                // Path's default non-zero rule the fill leaves the card area clear.
                mLockedBackgroundPath.addRect(new RectF(mGuide), Path.Direction.CCW);

            }
        });
    }

    /**
     * Null until the first layout. The activity passes it to the SDK as the card region.
     */
    public Rect getCardRect() {
        return mGuide;
    }

    /**
     * Recolours the shared text paint, so the colour stays for later tips until it is set again.
     */
    public void setText(int textId, int color) {
        mTextId = textId;
        getTextPaint().setColor(color);
        invalidate();
    }

    public void setScanSide(int side) {
        this.mSide = side;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawPath(mLockedBackgroundPath, getBackgroundPaint());
        //在guide的四个角画四个小矩形与可以拍摄的身份证矩形进行区分
        //左上角
        canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.top, mGuide.left + 50, mGuide.top), getCornerPaint());
        // Each corner is two 50 px bars, one along each edge, padded by guideStrokeRect to about
        // GUIDE_STROKE_WIDTH * mScale thick.
        canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.top, mGuide.left, mGuide.top + 50), getCornerPaint());
        //右上角
        canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.top, mGuide.right - 50, mGuide.top), getCornerPaint());
        canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.top, mGuide.right, mGuide.top + 50), getCornerPaint());
        //左下角
        canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.bottom, mGuide.left + 50, mGuide.bottom), getCornerPaint());
        canvas.drawRect(guideStrokeRect(mGuide.left, mGuide.bottom, mGuide.left, mGuide.bottom - 50), getCornerPaint());
        //右下角
        canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.bottom, mGuide.right - 50, mGuide.bottom), getCornerPaint());
        canvas.drawRect(guideStrokeRect(mGuide.right, mGuide.bottom, mGuide.right, mGuide.bottom - 50), getCornerPaint());
        //绘制文字
        float textSize = GUIDE_FONT_SIZE * mScale;
        // Moves the origin to the guide's horizontal centre, a tenth of its height above it.
        // Example: guide (108,690)-(972,1230) gives origin (540, 636).
        canvas.translate(mGuide.left + mGuide.width() / 2, mGuide.top - mGuide.height() / 10);
        if (mTextId > 0) {
            // Centred horizontally by the paint's CENTER alignment. The baseline sits half the
            // text size minus 3 px below the origin.
            canvas.drawText(getResources().getString(mTextId), 0, textSize / 2 - 3, getTextPaint());
        }

        Resources resources = getResources();
        Bitmap imgBmp;
        //绘制证件正面头像或背面国徽图案
        if (mSide == 1) {
            // Side 1 gets the head portrait; every other side, including 0, gets the emblem.
            imgBmp = BitmapFactory.decodeResource(resources, R.drawable.head_portrait);
        } else {
            imgBmp = BitmapFactory.decodeResource(resources, R.drawable.national_emblem);
        }
        //绘制印章图案
        Bitmap stampBitmap = BitmapFactory.decodeResource(resources, R.drawable.stamp);
        // Coordinates are relative to the translated origin, not to the view.
        canvas.drawBitmap(imgBmp, 0 - imgBmp.getWidth() / 2, mGuide.bottom - getMeasuredHeight() / 2, getImagePaint());
        canvas.drawBitmap(stampBitmap, (int) (getMeasuredWidth() * 0.8) / 2 - stampBitmap.getWidth() - 20, stampBitmap.getHeight() / 2 - 20, getImagePaint());
        // Undoes the translate so later drawing starts from the view's own origin.
        canvas.restore();
    }

    private Rect guideStrokeRect(int left, int top, int right, int bottom) {
        // Integer division first: 4 / 2 = 2, times mScale, truncated. At mScale 2 this pads 4 px
        // on each side.
        int strokeW = (int) (GUIDE_STROKE_WIDTH / 2 * mScale);
        Rect rect = new Rect();
        // min and max let callers pass the ends in either order, such as right and right - 50.
        rect.left = Math.min(left, right) - strokeW;
        rect.right = Math.max(left, right) + strokeW;
        rect.top = Math.min(top, bottom) - strokeW;
        rect.bottom = Math.max(top, bottom) + strokeW;
        return rect;
    }

    private int mSide = 1;

    private Rect getGuideFrame(int width, int height) {
        //使用与比率，调整scanview比例完成横竖屏适配
        int guideW, guideH;
        // Portrait fits 80% of the width and landscape 80% of the height, keeping 8:5. Example:
        // 1080x1920 portrait gives guideW 864 and guideH 864 / 8 * 5 = 540.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            guideW = (int) (0.8 * width);
            guideH = guideW / 8 * 5;
        } else {
            guideH = (int) (0.8 * height);
            guideW = (guideH / 5) * 8;
        }
        // Centres the guide. In the example, left = (1080 - 864) / 2 = 108 and top = (1920 - 540)
        // / 2 = 690.
        int left = (width - guideW) / 2;
        int top = (height - guideH) / 2;
        return new Rect(left, top, left + guideW, top + guideH);
    }

    private Paint mGuidePaint = null;
    private Paint mCornerPaint = null;
    private Paint mBackgroundPaint = null;
    private Paint mTextPaint = null;
    private Paint mImagePaint = null;

    private Paint getBackgroundPaint() {
        if (mBackgroundPaint != null) return mBackgroundPaint;
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.clearShadowLayer();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        // setAlpha(200) then replaces the 0xbb alpha set here, giving black at alpha 200.
        mBackgroundPaint.setColor(0xbb000000);
        mBackgroundPaint.setAlpha(200);
        return mBackgroundPaint;
    }

    private Paint getGuidePaint() {
        if (mGuidePaint != null) return mGuidePaint;
        mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGuidePaint.clearShadowLayer();
        mGuidePaint.setStyle(Paint.Style.FILL);
        mGuidePaint.setColor(getResources().getColor(android.R.color.white));
        return mGuidePaint;
    }

    private Paint getImagePaint() {
        if (mImagePaint != null) return mImagePaint;
        mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        return mImagePaint;
    }

    private Paint getCornerPaint() {
        if (mCornerPaint != null) return mCornerPaint;
        mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCornerPaint.clearShadowLayer();
        mCornerPaint.setStyle(Paint.Style.FILL);
        mCornerPaint.setColor(Color.parseColor("#FF3D16"));
        return mCornerPaint;
    }

    private Paint getTextPaint() {
        if (mTextPaint != null) return mTextPaint;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.clearShadowLayer();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        mTextPaint.setAntiAlias(true);
        // A soft dark shadow keeps the tip text readable over the dimmed background.
        mTextPaint.setShadowLayer(1.5f, 0.5f, 0, Color.HSVToColor(200, new float[]{0, 0, 0}));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Same scaled size that onDraw uses to place the baseline.
        mTextPaint.setTextSize(GUIDE_FONT_SIZE * mScale);
        mTextPaint.setColor(Color.WHITE);
        return mTextPaint;
    }


}
