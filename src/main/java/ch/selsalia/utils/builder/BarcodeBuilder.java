package ch.selsalia.utils.builder;

import ch.selsalia.utils.BarcodeType;

/**
 * Builds and recognises barcodes.
 */
public abstract class BarcodeBuilder {

	public static BarcodeBuilder getBuilder() {
		return new BarcodeBuilderEAN13();
	}

	/**
	 * Tells the kind of a scanned code.
	 *
	 * @param barcode
	 *            the scanned text.
	 * @return BarcodeType.
	 */
	public abstract BarcodeType getBarcodeType(String barcode);

}
