/*
 * Names the scanner models a reader can be set to; each carries a flag, read through
 * isOnWorkstation, for whether it is used at a workstation, and toString gives a maker and model
 * label for display.
 */
package ch.selsalia.utils;

public enum BarcodeDevice {
    DELOCK(true),
    MC_9300(false),
    POWER_SCAN_PD7100(true),
    HONEYWELL_1300G(true),
    SYMBOL_Z2FLRM(true),
    MOTOROLA_RSXXX(false),
    MANHATTAN(true),
    PROGLOVE_MARK3(false);

    private boolean onWorkstation;

    private BarcodeDevice(final boolean workstation) {
        this.onWorkstation = workstation;
    }

    public boolean isOnWorkstation() {
        return this.onWorkstation;
    }

    @Override
    public String toString() {
        // Each of the eight constants has its own case, so none of them reaches the empty default.
        switch (this) {
            case MC_9300:
                return "Zebra (MC9300)";
            case MOTOROLA_RSXXX:
                return "Motorola (RS507, RS5100)";
            case PROGLOVE_MARK3:
                return "Mark3";
            case HONEYWELL_1300G:
                return "Honeywell (1300G)";
            case POWER_SCAN_PD7100:
                return "PowerScan (PD7100)";
            case SYMBOL_Z2FLRM:
                return "Symbol (Z2FLRM)";
            case DELOCK:
                return "Delock (90507, QR Code)";
            case MANHATTAN:
                return "Manhattan";
            default:
                return "";
        }
    }

}
