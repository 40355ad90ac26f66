package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

/**
 * Stand-in for the lucky wheel library, which is not served: a wheel of one slice per item, in its
 * colour with its text. Slice 0 starts under the pointer at the top and the slices follow
 * clockwise. A spin turns the full rounds set by setRound, stops with the target slice under the
 * pointer and then hands its index to the listener.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void onLuckyRoundItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<LuckyItem> items = new ArrayList<>();
    private int rounds = 1;
    private boolean touchEnabled = true;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        invalidate();
    }

    public void setRound(int round) {
        rounds = round;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        float sweep = 360f / items.size();
        // Turning the wheel by -(index + 0.5) slices brings the middle of that slice to the top.
        float target = rounds * 360f + 360f - (index + 0.5f) * sweep;
        ObjectAnimator spin = ObjectAnimator.ofFloat(this, "rotation", 0f, target);
        spin.setDuration(1000L * rounds);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onLuckyRoundItemSelected(index);
            }
        });
        spin.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(0, 0, size, size);
        float sweep = 360f / items.size();
        float radius = size / 2f;
        paint.setTextSize(radius / 8f);
        for (int i = 0; i < items.size(); i++) {
            float start = -90f + i * sweep;
            paint.setColor(items.get(i).color);
            canvas.drawArc(bounds, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2f);
            paint.setColor(Color.BLACK);
            canvas.drawText(items.get(i).topText, radius + (float) Math.cos(middle) * radius * 0.6f,
                    radius + (float) Math.sin(middle) * radius * 0.6f, paint);
        }
    }
}
