/*
 * Turns keystrokes that a keyboard-emulating scanner sends to a Swing component into whole
 * barcodes. Each key press appends its character to currentBarcode, which lives in the handler and
 * outlasts each key event. The device set by setCurrentDevice picks how the end of a scan is
 * recognised: an Enter key, a down-arrow key or a fixed length. A finished code is typed through
 * BarcodeBuilder.getBuilder().getBarcodeType and handed to the listener if it is not blank, and
 * then the buffer is cleared. setCurrentDevice must run before registerInputListener.
 */
package ch.selsalia.utils.reader;

import ch.selsalia.utils.BarcodeDevice;
import ch.selsalia.utils.BarcodeType;
import ch.selsalia.utils.builder.BarcodeBuilder;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

public class BarcodeHandler {

    private BarcodeDevice currentDevice;

    private BarcodeListener listener;

    private String currentBarcode = "";

    private int endOffset = 1;

    /**
     * Holds the adapter last added, so a later registration can first remove it from the component
     * and not collect each key twice.
     */
    private KeyAdapter keyListener;

    /**
     * Only its length is read; it sets the fixed scan length for SYMBOL_Z2FLRM.
     */
    private String companyCode;

    public BarcodeHandler(BarcodeListener listener, String companyCode) {
        this.listener = listener;
        this.companyCode = companyCode;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public BarcodeDevice getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(BarcodeDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void registerInputListener(final JComponent component) {
        if (keyListener != null) {
            component.removeKeyListener(keyListener);
            keyListener = null;
        }
        // A switch on a null enum throws NullPointerException, so a device must be set first.
        switch (getCurrentDevice()) {
            case MC_9300 :
            case PROGLOVE_MARK3:
            case MOTOROLA_RSXXX:
            case DELOCK:
            case POWER_SCAN_PD7100 :
                keyListener = new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent e) {
                        // keys that type no character, such as Shift, are no part of the code
                        if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                            currentBarcode += e.getKeyChar();
                        }
                        // Enter ends the scan
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            String usedBarcode = currentBarcode;
                            // Enter has the key character newline, so it was just appended; this
                            // drops it, and the next check drops one more trailing newline if the
                            // scanner sent two.
                            usedBarcode = usedBarcode.substring(0, usedBarcode.length() - 1);
                            if (usedBarcode.endsWith("\n")) {
                                usedBarcode = usedBarcode.substring(0, usedBarcode.length() - 1);
                            }
                            BarcodeType barcodeType = BarcodeBuilder.getBuilder().getBarcodeType(usedBarcode);
                            // Whitespace-only input is still cleared but never reaches the
                            // listener.
                            if (!usedBarcode.trim().isEmpty()) {
                                listener.barcodeReady(barcodeType, usedBarcode);
                            }
                            currentBarcode = "";
                        }
                    }
                };


                component.addKeyListener(keyListener);
                break;
            case SYMBOL_Z2FLRM :
                keyListener = new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent e) {
                        // keys that type no character, such as Shift, are no part of the code
                        if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                            currentBarcode += e.getKeyChar();
                        }
                        // no terminating key; the scan is complete at a fixed length
                        int targetLength;
                        // A one-character company code gives 12-digit scans and any other gives
                        // 13; the EAN13 read methods pad a 12-digit code back to 13 with a leading
                        // zero.
                        if (companyCode.length() == 1) {
                            targetLength = 12;
                        } else {
                            targetLength = 13;
                        }
                        // Each event adds at most one character, so the length meets the target
                        // exactly once before the reset.
                        if (currentBarcode.length() == targetLength) {
                            String usedBarcode = currentBarcode;
                            BarcodeType barcodeType = BarcodeBuilder.getBuilder().getBarcodeType(usedBarcode);
                            if (!usedBarcode.trim().isEmpty()) {
                                listener.barcodeReady(barcodeType, usedBarcode);
                            }
                            currentBarcode = "";
                        }
                    }
                };

                component.addKeyListener(keyListener);
                break;
            case HONEYWELL_1300G :
            case MANHATTAN :
                keyListener = new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent e) {
                        // keys that type no character, such as Shift, are no part of the code
                        if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED || e.getKeyCode() == KeyEvent.VK_DOWN) {
                            currentBarcode += e.getKeyChar();
                        }
                        // arrow down ends the scan
                        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                            String usedBarcode = currentBarcode;
                            // Removes that marker so the code holds only scanned characters.
                            usedBarcode = usedBarcode.substring(0, usedBarcode.length() - 1);
                            if (usedBarcode.endsWith("\n")) {
                                usedBarcode = usedBarcode.substring(0, usedBarcode.length() - 1);
                            }
                            BarcodeType barcodeType = BarcodeBuilder.getBuilder().getBarcodeType(usedBarcode);
                            if (!usedBarcode.trim().isEmpty()) {
                                listener.barcodeReady(barcodeType, usedBarcode);
                            }
                            currentBarcode = "";
                        }
                    }
                };


                component.addKeyListener(keyListener);
                break;
            default:
                break;
        }
    }

    /**
     * Drops a half-read scan so the next key starts a new code.
     */
    public void resetBarcode() {
        currentBarcode = "";
    }
}
