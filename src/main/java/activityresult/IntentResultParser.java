package activityresult;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

/**
 * Wraps an activity's result code and data Intent in an ActivityResult.
 */
public final class IntentResultParser extends ResultContract<Intent, ActivityResult> {

    @Override
    public ActivityResult createResult(
            int resultCode, Intent intent
    ) {
        return new ActivityResult(resultCode, intent);
    }
}
