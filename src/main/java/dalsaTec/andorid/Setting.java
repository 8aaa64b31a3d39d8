package dalsaTec.andorid;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen behind the options menu item "rate": a line and a button to the store page.
 */
public class Setting extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
	}

	/** The button's onClick, set in the layout. */
	public void rate(View view) {
		startActivity(AppRater.storeIntent());
	}
}
