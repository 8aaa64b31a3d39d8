/*
 * Dialog button listener that closes the DalsaTecActivity given to its constructor, for any button
 * pressed.
 */
package dalsaTec.andorid;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final DalsaTecActivity activity;

    FinishOnClickListener(DalsaTecActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
