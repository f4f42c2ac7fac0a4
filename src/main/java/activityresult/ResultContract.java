package activityresult;

import android.content.Intent;

/**
 * Turns an activity's result code and data Intent into a result of type O.
 */
public abstract class ResultContract<I, O> {
    public abstract O createResult(int resultCode, Intent intent);
}
