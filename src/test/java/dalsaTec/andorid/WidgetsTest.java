/*
 * Checks two view helpers on Robolectric's host. It checks the bitmap scaler's output size for a
 * target width and that a zero width is refused. It also checks the depth page transformer's alpha
 * and scale at positions before, inside and beyond the incoming page's range.
 */
package dalsaTec.andorid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void bitmapScalerKeepsTheAspectRatioAndRefusesWhatItCannotScale() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Bitmap scaled = new BitmapScaler(res, R.drawable.gallo, 120).getScaled();
		assertEquals(120, scaled.getWidth());
		// A width of 120 giving a height of 90 means the expected result keeps a 4:3 ratio.
		assertEquals(90, scaled.getHeight());
		assertThrows(java.io.IOException.class, () -> new BitmapScaler(res, R.drawable.gallo, 0));
	}

	@Test
	public void depthTransformerFadesAndShrinksTheIncomingPage() {
		View page = new View(RuntimeEnvironment.getApplication());
		DepthPageTransformer transformer = new DepthPageTransformer();
		transformer.transformPage(page, 0.5f);
		assertEquals(0.5f, page.getAlpha(), 0.001f);
		assertEquals(0.875f, page.getScaleX(), 0.001f);
		// Unlike the page at 0.5, a page at -0.5 is expected to stay at full opacity and full
		// size.
		transformer.transformPage(page, -0.5f);
		assertEquals(1f, page.getAlpha(), 0.001f);
		assertEquals(1f, page.getScaleX(), 0.001f);
		transformer.transformPage(page, 1.5f);
		assertEquals(0f, page.getAlpha(), 0.001f);
	}
}
