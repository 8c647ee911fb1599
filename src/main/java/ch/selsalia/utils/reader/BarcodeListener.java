package ch.selsalia.utils.reader;

import ch.selsalia.utils.BarcodeType;

/**
 * Receives the finished scans of a BarcodeHandler.
 */
public interface BarcodeListener {

	void barcodeReady(BarcodeType barcodeType, String barcode);

}
