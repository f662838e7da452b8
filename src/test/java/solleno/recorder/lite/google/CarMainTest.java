package solleno.recorder.lite.google;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarMainTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void starts() {
		CarMain carMain = Phone.startCarMain().get();
		Phone.advance(1000);
		assertEquals("Ready", ((TextView) carMain.findViewById(R.id.currentrecordtime)).getText().toString());
		System.out.println(((TextView) carMain.findViewById(R.id.currentdate)).getText());
	}
}
