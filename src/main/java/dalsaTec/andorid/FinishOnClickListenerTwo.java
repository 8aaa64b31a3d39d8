/*
 * Dialog button listener that finishes the DalsaTecActivity it was constructed with, whichever
 * button is tapped.
 */
package dalsaTec.andorid;

import android.content.DialogInterface;

class FinishOnClickListenerTwo implements  DialogInterface.OnClickListener {

    final DalsaTecActivity activity;

    FinishOnClickListenerTwo(DalsaTecActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

    	activity.finish();
    }
}
