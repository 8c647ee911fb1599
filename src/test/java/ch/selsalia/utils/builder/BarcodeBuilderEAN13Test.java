/*
 * Tests the EAN-13 builder end to end: it creates a code from content, category and company, reads
 * each part back and checks validation and type detection. The inputs it refuses either return
 * null or throw an IllegalStateException, depending on the last argument.
 */
package ch.selsalia.utils.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ch.selsalia.utils.BarcodeType;
import ch.selsalia.utils.GTINCategory;

import org.junit.Test;

public class BarcodeBuilderEAN13Test {

	private final BarcodeBuilderEAN13 builder = new BarcodeBuilderEAN13();

	@Test
	public void buildsAndReadsACode() {
		String code = builder.createEAN13BarcodeWithChecksum("1234", GTINCategory.ARTICLE, "7", false);
		// The check digit 4 follows from 070100001234: the digits in odd places sum to 4 and those
		// in even places to 14, and 14 times 3 is 42, so 4 + 42 = 46 and 10 - 6 gives 4.
		assertEquals("0701000012344", code);
		assertEquals("07", builder.readBarcodeCompanyOfEAN13(code));
		assertEquals(GTINCategory.ARTICLE, builder.readBarcodeCategoryOfEAN13(code));
		assertEquals("00001234", builder.readBarcodeContentOfEAN13(code));
		assertEquals(Integer.valueOf(1234), builder.readBarcodeContentOfEAN13AsInteger(code));
		builder.validateBarcode(code, GTINCategory.ARTICLE, "07", false);
		// Company "7" is accepted just like "07", so the company is padded to two digits before it
		// is compared.
		builder.validateBarcode(code, GTINCategory.ARTICLE, "7", false);
	}

	@Test
	public void rejectsBrokenInputSilentlyOrLoudly() {
		// With the last argument true, a three-digit company or a nine-digit content gives null
		// instead of an exception.
		assertNull(builder.createEAN13BarcodeWithChecksum("1234", GTINCategory.ARTICLE, "123", true));
		assertNull(builder.createEAN13BarcodeWithChecksum("123456789", GTINCategory.ARTICLE, "7", true));
		expectFailure(() -> builder.createEAN13BarcodeWithChecksum("1234", GTINCategory.ARTICLE, "123", false),
				"Barcode is broken");
		expectFailure(() -> builder.createEAN13BarcodeWithChecksum("123456789", GTINCategory.ARTICLE, "7", false),
				"Barcode is too long");
		expectFailure(() -> builder.validateBarcode("", GTINCategory.ARTICLE, "07", false), "Barcode is empty");
		expectFailure(() -> builder.validateBarcode("0701000012344", GTINCategory.USER, "07", false),
				"It's not a User Barcode");
		expectFailure(() -> builder.validateBarcode("0701000012344", GTINCategory.ARTICLE, "08", false),
				"Third party Barcode scanned");
		// The same category mismatch that throws above passes without error when the last flag is
		// true.
		builder.validateBarcode("0701000012344", GTINCategory.USER, "07", true);
	}

	/**
	 * Passes only if the call throws an IllegalStateException with exactly this message; any other
	 * exception type propagates out of the test.
	 */
	private static void expectFailure(final Runnable call, final String message) {
		try {
			call.run();
			fail("expected: " + message);
		} catch (IllegalStateException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void getBarcodeTypeChecksTheCheckDigit() {
		BarcodeBuilder barcodeBuilder = BarcodeBuilder.getBuilder();
		assertEquals(BarcodeType.EAN13, barcodeBuilder.getBarcodeType("0701000012344"));
		// A twelve-digit code without the leading zero is still recognised as EAN13.
		assertEquals(BarcodeType.EAN13, barcodeBuilder.getBarcodeType("701000012344"));
		// The same digits with check digit 5 instead of 4 fail the checksum and fall back to
		// QR_CODE, as any non-numeric text does.
		assertEquals(BarcodeType.QR_CODE, barcodeBuilder.getBarcodeType("0701000012345"));
		assertEquals(BarcodeType.QR_CODE, barcodeBuilder.getBarcodeType("https://selsalia.ch/7"));
	}

}
