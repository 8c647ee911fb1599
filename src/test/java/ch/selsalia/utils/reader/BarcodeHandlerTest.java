/*
 * Feeds synthetic key presses into a text field and records each scan the handler reports as its
 * type and text. The tests show that the device chosen decides what ends a scan: Enter, arrow
 * down, or a fixed length of twelve characters.
 */
package ch.selsalia.utils.reader;

import static org.junit.Assert.assertEquals;

import ch.selsalia.utils.BarcodeDevice;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class BarcodeHandlerTest {

	private final List<String> scans = new ArrayList<>();
	private final JTextField field = new JTextField();

	private void register(final BarcodeDevice device) {
		BarcodeHandler handler = new BarcodeHandler((type, barcode) -> scans.add(type + " " + barcode), "7");
		handler.setCurrentDevice(device);
		handler.registerInputListener(field);
	}

	private void press(final int keyCode, final char keyChar) {
		// The event is handed straight to each listener the handler registered, so no window or
		// keyboard focus is needed.
		KeyEvent event = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0, keyCode, keyChar);
		for (KeyListener listener : field.getKeyListeners()) {
			listener.keyPressed(event);
		}
	}

	private void type(final String text) {
		for (char c : text.toCharArray()) {
			press(KeyEvent.getExtendedKeyCodeForChar(c), c);
		}
	}

	@Test
	public void enterEndsAScan() {
		register(BarcodeDevice.MC_9300);
		// An Enter with nothing typed yet produces no scan.
		press(KeyEvent.VK_ENTER, '\n');
		type("0701000012344");
		press(KeyEvent.VK_ENTER, '\n');
		// The Shift press adds no character to the next scan, which stays "Pallet-17".
		press(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
		type("Pallet-17");
		press(KeyEvent.VK_ENTER, '\n');
		assertEquals(Arrays.asList("EAN13 0701000012344", "QR_CODE Pallet-17"), scans);
	}

	@Test
	public void arrowDownEndsAScan() {
		register(BarcodeDevice.HONEYWELL_1300G);
		type("0701000012344");
		press(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals(Arrays.asList("EAN13 0701000012344"), scans);
	}

	@Test
	public void fixedLengthEndsAScan() {
		register(BarcodeDevice.SYMBOL_Z2FLRM);
		// Eleven characters are not enough for this device. The twelfth ends the scan, and the
		// next twelve characters give a second, identical scan.
		type("70100001234");
		assertEquals(0, scans.size());
		type("4");
		type("701000012344");
		assertEquals(Arrays.asList("EAN13 701000012344", "EAN13 701000012344"), scans);
	}

}
