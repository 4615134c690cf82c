// Stand-in for the Omise payment SDK's Token (not served here; a payment service): the card token
// the card form would return. The stand-in form never returns one.
package co.omise.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Token implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
