/*
 * The view's own text shows the selected item through selectedTextFormatter, while a modal
 * ListPopupWindow anchored to the view lists every item through ItemAdapter and
 * spinnerTextFormatter. items and selectedIndex are the shared state: the adapter reads items, and
 * showSelected reads both. A tap toggles the popup; a row click updates the index and text before
 * closing the popup and calling the listener.
 */
package com.zx.yimei.view.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zx.yimei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner that shows its selected item as text and drops a list of all items below itself when
 * tapped. Items come from attachDataSource or, in a layout, from app:entries (a string-array).
 * Picking an item selects it, shows it and tells the OnSpinnerItemSelectedListener; attaching data
 * selects the first item without telling it.
 */
public class NiceSpinner extends AppCompatTextView {
    private List<?> items = new ArrayList<>();
    /**
     * Index into items, set to 0 by attachDataSource and to the clicked position by a row click.
     */
    private int selectedIndex;
    /**
     * Formats the popup rows; selectedTextFormatter below formats the view's own text, and both
     * start as DefaultFormatter.
     */
    private SpinnerTextFormatter spinnerTextFormatter = new DefaultFormatter();
    private SpinnerTextFormatter selectedTextFormatter = new DefaultFormatter();
    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    private final ListPopupWindow popupWindow;
    private final ItemAdapter adapter = new ItemAdapter();

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popupWindow = new ListPopupWindow(context);
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        popupWindow.setAdapter(adapter);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index and text change before the listener runs, so a listener that calls
                // getSelectedItem sees the new pick.
                selectedIndex = position;
                showSelected();
                dismissDropDown();
                if (onSpinnerItemSelectedListener != null) {
                    onSpinnerItemSelectedListener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrDismissDropDown();
            }
        });

        // Entries are read only after the popup and adapter exist, since attachDataSource notifies
        // the adapter and sets the text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
        CharSequence[] entries = typedArray.getTextArray(R.styleable.NiceSpinner_entries);
        typedArray.recycle();
        if (entries != null) {
            attachDataSource(Arrays.asList(entries));
        }
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.onSpinnerItemSelectedListener = listener;
    }

    public void setSpinnerTextFormatter(SpinnerTextFormatter spinnerTextFormatter) {
        this.spinnerTextFormatter = spinnerTextFormatter;
        // Rows are redrawn with the new formatter; the view's own text is left as it is.
        adapter.notifyDataSetChanged();
    }

    public void setSelectedTextFormatter(SpinnerTextFormatter selectedTextFormatter) {
        this.selectedTextFormatter = selectedTextFormatter;
        showSelected();
    }

    /**
     * Keeps the caller's list object itself; an empty list leaves the view's previous text in
     * place, since showSelected does nothing then.
     */
    public <T> void attachDataSource(List<T> list) {
        items = list;
        selectedIndex = 0;
        adapter.notifyDataSetChanged();
        showSelected();
    }

    public Object getSelectedItem() {
        // Null when there are no items; otherwise the item at selectedIndex.
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public Object getItemAtPosition(int position) {
        return items.get(position);
    }

    public void showOrDismissDropDown() {
        if (popupWindow.isShowing()) {
            dismissDropDown();
        } else if (!items.isEmpty()) {
            popupWindow.show();
        }
    }

    public void dismissDropDown() {
        popupWindow.dismiss();
    }

    @SuppressWarnings("unchecked")
    private void showSelected() {
        if (!items.isEmpty()) {
            setText(selectedTextFormatter.format(items.get(selectedIndex)));
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the padding, colour and size it got when created; only its text
            // is set each time.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                // 12 dp on each side, e.g. 24 pixels at a density of 2.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                textView.setPadding(padding, padding, padding, padding);
                // Colour and text size are copied from the spinner at the moment a row is made, so
                // rows match its look then.
                textView.setTextColor(getCurrentTextColor());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            }
            textView.setText(spinnerTextFormatter.format(items.get(position)));
            return textView;
        }
    }

    private static class DefaultFormatter implements SpinnerTextFormatter<Object> {
        @Override
        public Spannable format(Object item) {
            // String.valueOf turns a null item into the text "null" instead of throwing.
            return new SpannableString(String.valueOf(item));
        }
    }
}
