package dalsaTec.andorid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The endless picture gallery of DalsaTecActivity, held by the image layout.
 */
public class animalGallery extends Gallery {

	public animalGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
