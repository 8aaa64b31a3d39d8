/*
 * A second dialog click listener with the same effect: any click finishes the gallery activity it
 * holds.
 */
package dalsaTec.andorid;

import android.content.DialogInterface;

class FinishActivityListener2 implements DialogInterface.OnClickListener {
	
	private AnimalFragmentGallery gallery;
	
	FinishActivityListener2(AnimalFragmentGallery uf){
		gallery = uf;
	}

	public void onClick(DialogInterface dialog, int which) {
		
			gallery.finish();
		
	}

}
