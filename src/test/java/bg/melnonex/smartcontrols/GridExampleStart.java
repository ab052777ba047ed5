/*
 * Builds GridExampleActivity through its full lifecycle and drains the main looper. It then walks
 * the window's decor view with GridScreen, which picks the first header row, list and footer row
 * found beneath it. The output goes to standard output and nothing is asserted, so the test fails
 * only if startup or the walk throws.
 */
package bg.melnonex.smartcontrols;

import android.view.View;

import bg.melnonex.smartcontrols.example.GridExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Starts the grid library's example Activity in Robolectric and prints what its grid shows. */
@RunWith(RobolectricTestRunner.class)
public class GridExampleStart {
	@Test
	public void showExample() {
		GridExampleActivity activity = Robolectric.buildActivity(GridExampleActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View grid = activity.getWindow().getDecorView();
		System.out.println("header: " + String.join(" | ", GridScreen.header(grid)));
		for (String line : GridScreen.lines(grid)) System.out.println("row:    " + line);
		System.out.println("footer: " + String.join(" | ", GridScreen.footer(grid)));
	}
}
