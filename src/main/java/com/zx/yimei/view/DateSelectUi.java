/*
 * Builds a bottom-anchored dialog in code, with cancel and confirm buttons over three NumberPicker
 * wheels. The constructor parses the range and builds the dialog once. show then seeds the wheels
 * from a date clamped into the range, and every change of the year or month wheel reruns
 * updateRanges, which narrows the month and day wheels to what the range and the month's length
 * allow. The confirm button reads the three wheel values, formats them and passes them to the
 * handler with a timestamp from DateUtils, then dismisses the dialog.
 */
package com.zx.yimei.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zx.utils.base.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date picker shown at the bottom of the screen: year, month and day wheels kept between a
 * start and an end date ("yyyy-MM-dd"). Sure hands the chosen date to the ResultHandler as
 * "yyyy-MM-dd" with its 10-digit timestamp: the day's first second when isZeroHour(true), its last
 * second otherwise.
 */
public class DateSelectUi {
    private static final String FORMAT = "yyyy-MM-dd";

    public interface ResultHandler {
        void handle(String time, long tm);
    }

    private Context context;
    private ResultHandler handler;
    /**
     * Both range ends are set at construction and only read afterwards; their year, month and day
     * bound the wheels.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    private Dialog datePickerDialog;
    private NumberPicker year_pv, month_pv, day_pv;
    private boolean isZeroHour = true;

    public DateSelectUi(Context context, String startDate, String endDate, ResultHandler resultHandler) {
        this.context = context;
        this.handler = resultHandler;
        startCalendar.setTime(parse(startDate));
        endCalendar.setTime(parse(endDate));
        initDialog();
    }

    private static Date parse(String date) {
        try {
            // A pattern with only date fields gives a Date at midnight of that day.
            return new SimpleDateFormat(FORMAT).parse(date);
        } catch (ParseException | NullPointerException e) {
            // An unreadable date counts as today.
            return new Date();
        }
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        Button btn_cancel = new Button(context);
        btn_cancel.setText("取消");
        Button btn_sure = new Button(context);
        btn_sure.setText("确定");
        buttons.addView(btn_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btn_sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year_pv = addWheel(wheels);
        month_pv = addWheel(wheels);
        day_pv = addWheel(wheels);
        root.addView(wheels);
        datePickerDialog.setContentView(root);

        // The window settings come after setContentView; the dialog is pinned to the bottom and
        // stretched to the full screen width in pixels.
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = displayMetrics.widthPixels;
        window.setAttributes(layoutParams);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        // Only the year and month wheels listen because only they change the valid months and
        // days; a day change needs no update.
        year_pv.setOnValueChangedListener(onChange);
        month_pv.setOnValueChangedListener(onChange);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel values are already 1-based, so 2021, 6 and 5 become "2021-06-05".
                String time = String.format("%04d-%02d-%02d", year_pv.getValue(), month_pv.getValue(), day_pv.getValue());
                handler.handle(time, DateUtils.dateToTimeStamp(time, FORMAT, isZeroHour));
                datePickerDialog.dismiss();
            }
        });
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's text field from taking focus, so values are chosen by turning the
        // wheel, not typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Keeps the month and day wheels within the start and end dates and the chosen month's length.
     */
    private void updateRanges() {
        int year = year_pv.getValue();
        // Calendar months are 0-based and the wheel's months 1-based, hence the +1. A year equal
        // to a range end's year limits the months to that end's month.
        int minMonth = year == startCalendar.get(Calendar.YEAR) ? startCalendar.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == endCalendar.get(Calendar.YEAR) ? endCalendar.get(Calendar.MONTH) + 1 : 12;
        // The month range is applied before the month is read because clamping may change it: with
        // a start of 2020-03-15, a month of 1 in 2020 moves to 3.
        setRange(month_pv, minMonth, maxMonth);

        int month = month_pv.getValue();
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so c is exactly the first of the chosen month;
        // getActualMaximum then gives its length, for example 29 for February 2024.
        c.clear();
        c.set(year, month - 1, 1);
        // The start day bounds only the start month of the start year, and the end day only the
        // end month of the end year. A start of 2020-03-15 and an end of 2021-06-10 allow days 15
        // to 31 in March 2020.
        int minDay = year == startCalendar.get(Calendar.YEAR) && month == startCalendar.get(Calendar.MONTH) + 1
                ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = year == endCalendar.get(Calendar.YEAR) && month == endCalendar.get(Calendar.MONTH) + 1
                ? endCalendar.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(day_pv, minDay, maxDay);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        // Widen before narrowing so min never passes max on the way.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The old value is kept if it still fits; otherwise it is pulled to the nearest bound, so
        // a day of 31 in a 30-day month becomes 30.
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /**
     * Text size of the wheels in pixels (Android 10 and later; earlier wheels keep theirs).
     */
    public void setMaxTextSize(int size) {
        if (Build.VERSION.SDK_INT >= 29) {
            year_pv.setTextSize(size);
            month_pv.setTextSize(size);
            day_pv.setTextSize(size);
        }
    }

    /**
     * Whether a wheel goes round from its last value back to its first.
     */
    public void setIsLoop(boolean isLoop) {
        year_pv.setWrapSelectorWheel(isLoop);
        month_pv.setWrapSelectorWheel(isLoop);
        day_pv.setWrapSelectorWheel(isLoop);
    }

    public void isZeroHour(boolean isZeroHour) {
        this.isZeroHour = isZeroHour;
    }

    /**
     * Shows the wheels on selectedDate, moved into the start-end range if it lies outside.
     */
    public void show(String selectedDate) {
        Calendar selected = Calendar.getInstance();
        selected.setTime(parse(selectedDate));
        // A selection outside the range moves to the nearer end; the end is copied so the range
        // calendars stay untouched.
        if (selected.before(startCalendar)) {
            selected = (Calendar) startCalendar.clone();
        } else if (selected.after(endCalendar)) {
            selected = (Calendar) endCalendar.clone();
        }
        year_pv.setMinValue(startCalendar.get(Calendar.YEAR));
        year_pv.setMaxValue(endCalendar.get(Calendar.YEAR));
        year_pv.setValue(selected.get(Calendar.YEAR));
        // Months and days get their widest range first so setValue can hold the selected month and
        // day; updateRanges then narrows them. For example, 2020-02-01 with a start of 2020-03-15
        // ends on year 2020, month 3, day 15, with days 15 to 31.
        month_pv.setMinValue(1);
        month_pv.setMaxValue(12);
        month_pv.setValue(selected.get(Calendar.MONTH) + 1);
        day_pv.setMinValue(1);
        day_pv.setMaxValue(31);
        day_pv.setValue(selected.get(Calendar.DAY_OF_MONTH));
        updateRanges();
        datePickerDialog.show();
    }
}
