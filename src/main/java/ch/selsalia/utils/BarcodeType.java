package ch.selsalia.utils;

/**
 * The kind of a scanned code.
 */
public enum BarcodeType {
	/**
	 * An EAN-13 code with a valid check digit, as BarcodeBuilderEAN13 makes them.
	 */
	EAN13,
	/**
	 * Any other text, as a QR-code scanner delivers it.
	 */
	QR_CODE;
}
