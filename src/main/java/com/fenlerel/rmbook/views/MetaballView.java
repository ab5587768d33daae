/*
 * Animates a row of balls in which the first, smaller ball slides back and forth and merges with
 * each fixed ball it nears through a curved liquid-like neck. MoveAnimation only stores its
 * interpolated time in mInterpolatedTime and invalidates the view. onDraw turns that time into the
 * moving ball's x position, draws the moving ball, then calls metaball once per fixed ball. The
 * animation starts when the view is attached or made visible, and it is cleared when the view is
 * detached or hidden. init fills circlePaths, so each constructor creates the list before calling
 * it.
 */
package com.fenlerel.rmbook.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.fenlerel.rmbook.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * metaball/液体球碰撞
 */
public class MetaballView extends View {

    /**
     * Plain holder for one ball; center is {x, y}, and only index 0 has its x rewritten on every
     * frame.
     */
    public class Circle {
        public float[] center;       //圆心
        public float radius;

        private Circle() {
        }
    }

    /**
     * Does no transformation of its own; it serves only as a clock that drives redraws.
     */
    public class MoveAnimation extends Animation {
        private MoveAnimation() {
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Under REVERSE repeat this value runs 0→1 and then 1→0, so the moving ball travels
            // right and then back left.
            mInterpolatedTime = interpolatedTime;
            invalidate();
        }
    }

    public Paint paint = new Paint();
    public float handle_len_rate = 2f;
    public ArrayList<Circle> circlePaths;

    public final int ITEM_COUNT = 5;       //绘制小球数量
    public final int ITEM_DIVIDER = 30;    //两个小球间留空距离
    public final float SCALE_RATE = 0.3f;  //两个小球相切时候的形变率

    public float mInterpolatedTime;        //动画相关参数
    /**
     * Full horizontal travel of the moving ball; with radius 16 it is (32 + 30) * 5 = 310 px.
     */
    public float maxLength;                //动画相关参数
    public MoveAnimation wa;

    public Circle circle;

    /**
     * Only a starting value, because init replaces it with the dip-converted size before any ball
     * is built.
     */
    public float radius = 20f;

    public MetaballView(Context context) {
        super(context);
        // Must be created before init(), because init appends the balls to this list.
        circlePaths = new ArrayList<>();
        init();
    }

    public MetaballView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaths = new ArrayList<>();
        init();
    }

    public MetaballView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaths = new ArrayList<>();
        init();
    }


    private float getDistance(float[] a, float[] b) {
        float deltaX = a[0] - b[0];
        float deltaY = a[1] - b[1];
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private float getLength(float[] a) {
        return (float) Math.sqrt(a[0] * a[0] + a[1] * a[1]);
    }

    private float[] getVector(float angle, float scale) {
        return new float[]{(float) (scale * Math.cos(angle)), (float) (scale * Math.sin(angle))};
    }


    private void init() {
        radius = DisplayUtil.dip2px(getContext(), 8);
        paint.setColor(0xff4db9ff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Circle first = new Circle();
        // The first ball's x is provisional, since onDraw overwrites it every frame; its radius is
        // three quarters of the others'.
        first.center = new float[]{radius + ITEM_DIVIDER, radius * 1.3f};
        first.radius = radius / 4f * 3f;
        circlePaths.add(first);
        for (int i = 1; i < ITEM_COUNT; i++) {
            Circle c = new Circle();
            // With radius 16 and no padding, the fixed balls sit at x = 62, 124, 186 and 248, all
            // at y = 1.3 * 16 = 20.8.
            c.center = new float[]{getPaddingLeft() + (radius * 2 + ITEM_DIVIDER) * i, radius * 1.3f};
            c.radius = radius;
            circlePaths.add(c);
        }

        maxLength = (radius * 2 + ITEM_DIVIDER) * ITEM_COUNT;
    }

    /**
     * v sets how far the neck anchors move from the circles' intersection toward their outer
     * tangent (onDraw passes 0.6), and maxDistance is the center gap beyond which no neck is
     * drawn.
     */
    private void metaball(Canvas canvas, int f1, int f2, float v, float handle_len_rate, float maxDistance) {
        // Indices are crossed on purpose: with onDraw's call (i, 0), circle1 is the moving ball
        // and circle2 is fixed ball i.
        Circle fCircle1 = circlePaths.get(f2);
        Circle fCircle2 = circlePaths.get(f1);
        RectF circle1 = new RectF();
        // Padding is added only here because the moving ball's x excludes it, while init already
        // put it into the fixed balls' x.
        circle1.left = fCircle1.center[0] - fCircle1.radius + getPaddingLeft();
        circle1.top = fCircle1.center[1] - fCircle1.radius;
        circle1.right = circle1.left + fCircle1.radius * 2;
        circle1.bottom = circle1.top + fCircle1.radius * 2;

        RectF circle2 = new RectF();
        circle2.left = fCircle2.center[0] - fCircle2.radius;
        circle2.top = fCircle2.center[1] - fCircle2.radius;
        circle2.right = circle2.left + fCircle2.radius * 2;
        circle2.bottom = circle2.top + fCircle2.radius * 2;

        float[] p1 = new float[]{circle1.centerX(), circle1.centerY()};
        float[] p2 = new float[]{circle2.centerX(), circle2.centerY()};

        float r1 = circle1.width() / 2;
        float r2 = circle2.width() / 2;
        float d = getDistance(p1, p2);
        float u1 = 0, u2 = 0;

        if (d > maxDistance) { //不融合
            canvas.drawCircle(circle2.centerX(), circle2.centerY(), fCircle2.radius, paint);


        } else {
            float threshold = 0.3f;
            // The fixed ball swells by up to 30% as the gap closes; for example, at d = 32 with
            // maxDistance 64 its radius scales by 1 + 0.5 * 0.3 = 1.15.
            r2 = r2 * (1.0f + (1.0f - d / maxDistance) * threshold);

            canvas.drawCircle(circle2.centerX(), circle2.centerY(), r2, paint);
        }

        // Past maxDistance only the plain circle is drawn; a zero radius would also make the later
        // divisions meaningless.
        if (r1 == 0 || r2 == 0 || d > maxDistance) {
            return;
        }

        //一个圆包含另一个圆时不画粘连部分
        if (d <= Math.abs(r1 - r2)) {
            return;
        } else if (d < r1 + r2) {
            // When the balls overlap, the law of cosines gives the angle at each center between
            // the center line and the intersection points; when they do not overlap, u1 and u2
            // stay 0.
            u1 = (float) Math.acos((r1 * r1 + d * d - r2 * r2) / (2 * r1 * d));
            u2 = (float) Math.acos((r2 * r2 + d * d - r1 * r1) / (2 * r2 * d));
        }
        float[] sub = new float[]{p2[0] - p1[0], p2[1] - p1[1]}; //两个圆心连线的向量
        //接下来计算贝塞尔曲线坐标点
        float base = (float) Math.atan2(sub[1], sub[0]); //向量p1p2（即两个圆心连线）与向量x轴之间的角度
        //向量p1p2（即两个圆心连线）与 p1p3或者p1p4之间的夹角
        float d1 = (float) Math.acos((r1 - r2) / d);

        // d1 is the outer tangent angle, and acos((r1 - r2) / d) is defined here because the early
        // return guarantees d > |r1 - r2|; d2 is the matching span on circle2, measured from its
        // far side.
        double d2 = Math.PI - u2 - d1;

        //点1
        float angle1 = base + u1 + (d1 - u1) * v;
        //点2
        float angle2 = base - u1 - (d1 - u1) * v;
        //点3
        float angle3 = (float) (base + Math.PI - u2 - d2 * v);
        //点4
        float angle4 = (float) (base - Math.PI + u2 + d2 * v);

        // The four anchor points lie on the circles' rims, placed symmetrically on both sides of
        // the center line, so the neck is mirrored.
        float[] xy1 = getVector(angle1, r1);
        float[] xy2 = getVector(angle2, r1);
        float[] xy3 = getVector(angle3, r2);
        float[] xy4 = getVector(angle4, r2);

        //粘连部分的四个点的坐标
        float[] p1p2 = {xy1[0] + p1[0], xy1[1] + p1[1]};
        float[] p1p3 = {xy2[0] + p1[0], xy2[1] + p1[1]};
        float[] p4p2 = {xy3[0] + p2[0], xy3[1] + p2[1]};
        float[] p4p3 = {xy4[0] + p2[0], xy4[1] + p2[1]};

        //控制点的长度
        float totalRadius = r1 + r2;
        // Handle length is the smaller of v * handle_len_rate (1.2 here) and the anchor gap
        // divided by the summed radii, then shrunk when d < totalRadius / 2 so that very close
        // balls do not bulge.
        float d2Base = Math.min(v * handle_len_rate, getLength(new float[]{p1p2[0] - p4p2[0], p1p2[1] - p4p2[1]}) / totalRadius);
        //当两个圆靠的很近的时候我们还是往外凸一点吧是贝塞尔曲线更加平缓
        d2Base *= Math.min(1.0f, d * 2 / totalRadius);

        float r1Base = r1 * d2Base;
        float r2Base = r2 * d2Base;

        // Each control point points along the rim's tangent (the anchor angle ± π/2), so the curve
        // leaves the circle smoothly.
        float p1p2COx = (float) (r1Base * Math.cos(angle1 - (float) Math.PI / 2));
        float p1p2COy = (float) (r1Base * Math.sin(angle1 - (float) Math.PI / 2));

        float p4p2COx = (float) (r2Base * Math.cos(angle3 + (float) Math.PI / 2));
        float p4p2COy = (float) (r2Base * Math.sin(angle3 + (float) Math.PI / 2));

        float p1p3COx = (float) (r1Base * Math.cos(angle2 + (float) Math.PI / 2));
        float p1p3COy = (float) (r1Base * Math.sin(angle2 + (float) Math.PI / 2));

        float p4p3COx = (float) (r2Base * Math.cos(angle4 - (float) Math.PI / 2));
        float p4p3COy = (float) (r2Base * Math.sin(angle4 - (float) Math.PI / 2));

        Path path = new Path();
        // The outline runs curve → line across circle2 → curve back → line across circle1, and the
        // filled path is the neck joining the two balls.
        path.moveTo(p1p2[0], p1p2[1]);
        path.cubicTo(p1p2[0] + p1p2COx, p1p2[1] + p1p2COy, p4p2[0] + p4p2COx, p4p2[1] + p4p2COy, p4p2[0], p4p2[1]);
        path.lineTo(p4p3[0], p4p3[1]);
        path.cubicTo(p4p3[0] + p4p3COx, p4p3[1] + p4p3COy, p1p3[0] + p1p3COx, p1p3[1] + p1p3COy, p1p3[0], p1p3[1]);
        path.lineTo(p1p2[0], p1p2[1]);
        path.close();

        canvas.drawPath(path, paint);
    }


    private void startAnimation() {
        // Each call builds a fresh animation, so movement restarts from time 0 whenever the view
        // is shown again.
        wa = new MoveAnimation();
        wa.setDuration(2500);
        wa.setInterpolator(new AccelerateDecelerateInterpolator());
        wa.setRepeatCount(Animation.INFINITE);
        wa.setRepeatMode(Animation.REVERSE);
        startAnimation(wa);
    }

    private void stopAnimation() {
        // After clearing, one last redraw paints the balls at the last stored time.
        clearAnimation();
        postInvalidate();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        circle = circlePaths.get(0);
        // Time 0 puts the moving ball at x = 0 and time 1 puts it at maxLength, which carries it
        // past every fixed ball.
        circle.center[0] = maxLength * mInterpolatedTime;
        RectF rectF = new RectF();
        rectF.left = circle.center[0] - circle.radius + getPaddingLeft();
        rectF.top = circle.center[1] - circle.radius;
        rectF.right = rectF.left + circle.radius * 2;
        rectF.bottom = rectF.top + circle.radius * 2;

        canvas.drawCircle(rectF.centerX(), rectF.centerY(), circle.radius, paint);

        int length = circlePaths.size();
        for (int i = 1; i < length; i++) {
            // A neck appears only within four radii of center distance, e.g. 64 px when radius is
            // 16.
            metaball(canvas, i, 0, 0.6f, handle_len_rate, radius * 4);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the full travel plus both paddings, and the height is 2.8 radii; with
        // radius 16 and no padding this gives 310 × 44.
        int width = (int) ((radius * 2 + ITEM_DIVIDER) * ITEM_COUNT);
        width = width + getPaddingLeft();
        int height = (int) (radius * 2 * 1.4f);
        setMeasuredDimension(resolveSizeAndState(width + getPaddingRight(), widthMeasureSpec, 0), resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both GONE and INVISIBLE stop the clock; any other visibility restarts it from the
        // beginning.
        if (visibility == View.GONE || visibility == View.INVISIBLE) { //不在前台的时候就把动画关掉吧
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    public void setPaintMode(int paintMode) {
        // 0 selects outline drawing, and every other value selects filled drawing.
        paint.setStyle(paintMode == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        invalidate();
    }
}
