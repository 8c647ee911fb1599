/*
 * Maps each kind of coded item to the two-digit id stored in its barcode and to a short display
 * name.
 */
package ch.selsalia.utils;

public enum GTINCategory {
    ARTICLE("01", "Article"),
    EQUIPMENT("05", "Equipment"),
    INSERT("06", "Tray"),
    RESERVEDSPACETRAY("07", "Tray"),
    FLIGHT("10", "Flight"),
    TRUCK("15", "Truck"),
    USER("70", "User"),
    COMMAND("98", "Command"),
    PREVIEW("99", "Preview"),
    PURCHASE_ARTICLE("17", "Charge"),
    CHARGE("23", "Charge"),
    ARTICLE_AND_CHARGE("24", "Article & Charge"),
    REQUISITION("30", "Requisition"),
    REQUISITIONPOSITION("31", "Rq Position"),
    STORE("40", "Store"),
    STOREPOSITION("41", "Store Position"),
    APPROVED("43", "Approve"),
    RECIPE("81", "Recipe"),
    PURCHASEORDER("19", "Purchase Order"),
    PRODUCT("29", "Product");

    /**
     * Ids are unique among the constants, so a lookup by id matches one category.
     */
    final String id;

    /**
     * Names repeat, as both tray kinds give Tray, so they serve messages and not lookup.
     */
    final String name;

    private GTINCategory(final String id, final String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

}
