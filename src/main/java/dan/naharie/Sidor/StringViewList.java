/*
 * Holds strings paired with text views in two parallel arrays that share one index; add writes
 * each pair at slot size, and grow widens both arrays together when they are full.
 */
package dan.naharie.Sidor;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

public class StringViewList implements Parcelable
{
    String[] strings;
    TextView[] views;
    int size = 0;
    int mark = -1;

    StringViewList()
    {
        strings = new String[15];
        views = new TextView[15];
    }

    public void add(String pStr, TextView pTV)
    {
        if (size == strings.length)
            grow();
        strings[size] = pStr;
        views[size++] = pTV;
    }

    public void grow()
    {
        // Each call adds ten slots to both arrays and copies every old entry, so capacities run
        // 15, 25, 35; size is unchanged.
        String[] nStrings = new String[strings.length + 10];
        TextView[] nViews = new TextView[views.length + 10];
        for (int i = 0; i < strings.length; i++)
        {
            nStrings[i] = strings[i];
            nViews[i] = views[i];
        }
        strings = nStrings;
        views = nViews;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
    }

}
