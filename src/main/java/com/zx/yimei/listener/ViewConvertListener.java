/*
 * Lets a caller fill in a BaseNiceDialog's views through convertView, and makes that callback
 * Parcelable without writing any data to the parcel.
 */
package com.zx.yimei.listener;

import android.os.Parcel;
import android.os.Parcelable;

import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;

public abstract class ViewConvertListener implements Parcelable {

    public ViewConvertListener() {
    }

    protected ViewConvertListener(Parcel in) {
    }

    public abstract void convertView(BaseNiceDialog.ViewHolder holder, BaseNiceDialog dialog);

    /**
     * Nothing is read from the parcel, so each rebuilt instance is an anonymous subclass whose
     * convertView does nothing; the behaviour and any state of the original subclass do not
     * survive a parcel round trip.
     */
    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel in) {
            return new ViewConvertListener(in) {
                @Override
                public void convertView(BaseNiceDialog.ViewHolder holder, BaseNiceDialog dialog) {
                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
