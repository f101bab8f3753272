/*
 * Stand-in for the JumpingBeans library (net.frakbot.jumpingbeans), which Maven Central does not
 * serve: written from the app's calls only. The characters from start to end of a TextView's text
 * hop up and down, one after another (a wave) or all together, while the view waits for a request.
 */
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class JumpingBeans {
    private final JumpingBean[] beans;
    private final WeakReference<TextView> textView;

    private JumpingBeans(JumpingBean[] beans, TextView textView) {
        this.beans = beans;
        this.textView = new WeakReference<>(textView);
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * Stops the hopping and leaves the view's text as it now is, without the hopping marks. A
     * caller may set the text (say "已提交") first: that text stays.
     */
    public void stopJumping() {
        for (JumpingBean bean : beans) {
            bean.animator.cancel();
        }
        TextView tv = textView.get();
        if (tv == null) {
            return;
        }
        CharSequence text = tv.getText();
        if (text instanceof Spanned) {
            SpannableStringBuilder clean = new SpannableStringBuilder(text);
            boolean found = false;
            for (JumpingBean bean : clean.getSpans(0, clean.length(), JumpingBean.class)) {
                clean.removeSpan(bean);
                found = true;
            }
            if (found) {
                tv.setText(clean);
            }
        }
    }

    public static class Builder {
        private final TextView textView;
        private int start;
        private int end;
        private boolean isWave;
        private int loopDuration = 1300;

        private Builder(TextView textView) {
            this.textView = textView;
            this.end = textView.getText().length();
        }

        public Builder makeTextJump(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setIsWave(boolean isWave) {
            this.isWave = isWave;
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            int count = Math.max(0, end - start);
            JumpingBean[] beans = new JumpingBean[count];
            // In a wave each character starts a little after the one before it, all within the
            // first half of the loop.
            int delay = count > 0 ? loopDuration / 2 / count : 0;
            for (int i = 0; i < count; i++) {
                beans[i] = new JumpingBean(textView, loopDuration, isWave ? i * delay : 0);
                text.setSpan(beans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
            for (JumpingBean bean : beans) {
                bean.animator.start();
            }
            return new JumpingBeans(beans, textView);
        }
    }

    /**
     * One character's hop: it rises a third of the text size and comes back down in the first
     * half of each loop, then rests.
     */
    private static class JumpingBean extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<TextView> textView;
        private final ValueAnimator animator;
        private int shift;

        JumpingBean(TextView textView, int loopDuration, int startDelay) {
            this.textView = new WeakReference<>(textView);
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(loopDuration);
            animator.setStartDelay(startDelay);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            TextView tv = textView.get();
            if (tv == null) {
                animation.cancel();
                return;
            }
            float f = (float) animation.getAnimatedValue();
            float height = tv.getTextSize() / 3;
            shift = f < 0.5f ? (int) (-Math.sin(f * 2 * Math.PI) * height) : 0;
            tv.invalidate();
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }
}
