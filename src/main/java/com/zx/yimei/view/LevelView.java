/*
 * Builds the level card in code as four equal-width columns, each a value TextView above a fixed
 * grey label. addColumn returns only the value view; the card keeps these four and fills them in
 * initData from a LevelBean. The labels never change after construction.
 */
package com.zx.yimei.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An influencer's level card: four columns, each a value over its label, for the level, the
 * score, the number of services and the finish rate.
 */
public class LevelView extends LinearLayout {
    private TextView tv_level, tv_score, tv_service, tv_finish;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tv_level = addColumn(context, "等级");
        tv_score = addColumn(context, "评分");
        tv_service = addColumn(context, "服务次数");
        tv_finish = addColumn(context, "完成率");
        // A fresh bean has every field at 0, so a new card reads Lv0, 0, 0 and 0% until real data
        // is passed in.
        initData(new LevelBean());
    }

    private TextView addColumn(Context context, String label) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        TextView value = new TextView(context);
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        value.setTextColor(Color.parseColor("#333333"));
        value.setGravity(Gravity.CENTER);
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(Color.parseColor("#999999"));
        name.setGravity(Gravity.CENTER);
        name.setText(label);
        column.addView(value);
        column.addView(name);
        // Width 0 with weight 1 splits the row evenly between the four columns.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return value;
    }

    public void initData(LevelBean bean) {
        // Reads the bean's private fields directly, which the enclosing class may do; a null bean
        // throws NullPointerException. A level of 3 and a finish rate of 85 show as Lv3 and 85%.
        tv_level.setText(String.format("Lv%s", bean.level));
        tv_score.setText(String.format("%s", bean.score));
        tv_service.setText(String.format("%s", bean.serviceCount));
        tv_finish.setText(String.format("%s%%", bean.finishPercent));
    }

    /**
     * Holds the four figures as ints; it offers setters only, and LevelView reads the fields
     * directly.
     */
    public static class LevelBean {
        private int serviceCount;
        private int score;
        private int level;
        private int finishPercent;

        public void setServiceCount(int serviceCount) {
            this.serviceCount = serviceCount;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setFinishPercent(int finishPercent) {
            this.finishPercent = finishPercent;
        }
    }
}
