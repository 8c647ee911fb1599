/*
 * Builds, reads and checks 13-digit codes laid out as two company digits, two category digits from
 * GTINCategory, eight content digits and one check digit. Readers first left-pad the text with
 * zeros to 13 characters and then cut each field at a fixed offset from the end, so codes that
 * lost their leading zeros still line up. getBarcodeType sorts any scanned text into EAN13 or
 * QR_CODE by that layout and its check digit. Creation and validation either throw
 * IllegalStateException or, with silent set, return null or return quietly.
 */
package ch.selsalia.utils.builder;

import ch.selsalia.utils.BarcodeType;
import ch.selsalia.utils.GTINCategory;

public class BarcodeBuilderEAN13 extends BarcodeBuilder {

    /**
     * Joins the two parts as given, with no padding or length check, and appends the check digit
     * of the joined text; any non-digit character makes Integer.parseInt in checkSumEAN13 throw.
     */
    public String createBarcodeWithoutCategoryWithChecksum(String customerCode, final String content) {
        StringBuilder barcode = new StringBuilder();
        barcode.append(customerCode);
        barcode.append(content);
        barcode.append(this.checkSumEAN13(barcode.toString()));
        return barcode.toString();
    }
    
    public String readBarcodeContentOfEAN13(final String barcode) {
        String usedBarcode = barcode;
        while (usedBarcode.length() < 13) {
            usedBarcode = "0" + usedBarcode;
        }
        // Keeps the eight content digits before the check digit; for 0501000012340 that is
        // 00001234.
        return usedBarcode.substring(usedBarcode.length() - 9, usedBarcode.length() - 1);
    }

    public Integer readBarcodeContentOfEAN13AsInteger(final String barcode) {
        final String barcodeText = this.readBarcodeContentOfEAN13(barcode);
        try {
            // Eight digits always fit in an int; text that does not parse gives null instead of an
            // exception.
            return Integer.parseInt(barcodeText);
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    public GTINCategory readBarcodeCategoryOfEAN13(final String barcode) {
        String usedBarcode = barcode;
        while (usedBarcode.length() < 13) {
            usedBarcode = "0" + usedBarcode;
        }
        // Digits three and four hold the category; in 0501000012340 they are 01, which is ARTICLE.
        final String categoryId = usedBarcode.substring(usedBarcode.length() - 11, usedBarcode.length() - 9);
        for (final GTINCategory category : GTINCategory.values()) {
            if (category.getId().equals(categoryId)) {
                return category;
            }
        }
        throw new IllegalStateException("Unknown Barcode");
    }

    public String readBarcodeCompanyOfEAN13(final String barcode) {
        String usedBarcode = barcode;
        while (usedBarcode.length() < 13) {
            usedBarcode = "0" + usedBarcode;
        }
        // The first two digits are the company, so a 12-digit input gets 0 as the company's first
        // digit.
        return usedBarcode.substring(usedBarcode.length() - 13, usedBarcode.length() - 11);
    }

    public String createEAN13Barcode(final String barcodeText, final GTINCategory category, final String company, boolean silent) {
        if (company.length() > 2) {
            if (silent) {
                return null;
            }
            throw new IllegalStateException("Barcode is broken");
        }
        if (barcodeText.length() > 8) {
            if (silent) {
                return null;
            }
            throw new IllegalStateException("Barcode is too long");
        }
        String usedCompanyCode = company;
        while (usedCompanyCode.length() < 2) {
            usedCompanyCode = "0" + usedCompanyCode;
        }
        String usedBarcodeText = barcodeText;
        // Both parts are zero-padded to full width; text 1234 with company 5 and ARTICLE gives
        // 050100001234, twelve digits with no check digit yet.
        while (usedBarcodeText.length() < 8) {
            usedBarcodeText = "0" + usedBarcodeText;
        }
        return usedCompanyCode + category.getId() + usedBarcodeText;
    }

    public String createEAN13BarcodeWithChecksum(final String barcodeText, final GTINCategory category, final String company, boolean silent) {
        String ean13Barcode = this.createEAN13Barcode(barcodeText, category, company, silent);
        if (ean13Barcode == null) {
            return null;
        }
        // A null from the silent checks is passed on instead of being given a check digit.
        return ean13Barcode + this.checkSumEAN13(ean13Barcode);
    }

    /**
     * A text is EAN13 when it holds only digits, at most 13, and, left-padded with zeros to 13, its last digit is the
     * check digit of the first 12.
     */
    @Override
    public BarcodeType getBarcodeType(final String barcode) {
        if (!barcode.matches("\\d{1,13}")) {
            return BarcodeType.QR_CODE;
        }
        String usedBarcode = barcode;
        while (usedBarcode.length() < 13) {
            usedBarcode = "0" + usedBarcode;
        }
        // Subtracting '0' turns the last character into its digit value for the comparison.
        if (this.checkSumEAN13(usedBarcode.substring(0, 12)) == usedBarcode.charAt(12) - '0') {
            return BarcodeType.EAN13;
        }
        return BarcodeType.QR_CODE;
    }

    /**
     * Weights the digits 1, 3, 1, 3 from the left and returns the amount that lifts the sum to a
     * multiple of ten; for 050100001234 the sum is 40, so 10 minus 0 gives 10, which becomes 0.
     */
    private int checkSumEAN13(final String code) {
        int val = 0; // used to calculate the checksum digit
        for (int i = 0; i < code.length(); i++) {
            val += Integer.parseInt(code.charAt(i) + "") * (i % 2 == 0 ? 1 : 3);
        }
        int checksumDigit = 10 - (val % 10);
        if (checksumDigit == 10) {
            checksumDigit = 0;
        }
        return checksumDigit;
    }

    public void validateBarcode(final String barcode, final GTINCategory expectedCategory, final String expectedCompany, boolean silent) {
        if (!validateBarcodeNotNull(barcode, silent)) {
            return;
        }
        String usedBarcode = barcode;
        while (usedBarcode.length() < 13) {
            usedBarcode = "0" + usedBarcode;
        }
        // Both fields are cut at the same offsets the read methods use.
        final String categoryId = usedBarcode.substring(usedBarcode.length() - 11, usedBarcode.length() - 9);
        final String companyId = usedBarcode.substring(usedBarcode.length() - 13, usedBarcode.length() - 11);
        String usedCompanyCode = expectedCompany;
        // The expected company is padded the same way, so 5 matches a code starting with 05.
        while (usedCompanyCode.length() < 2) {
            usedCompanyCode = "0" + usedCompanyCode;
        }
        if (!validateCategoryAndCompany(expectedCategory, usedCompanyCode, silent, categoryId, companyId)) {
            return ;
        }
    }

    private boolean validateBarcodeNotNull(final String barcode, boolean silent) {
        if (barcode == null || barcode.isEmpty()) {
            if (silent) {
                return false;
            }
            throw new IllegalStateException("Barcode is empty");
        }
        return true;
    }

    private boolean validateCategoryAndCompany(final GTINCategory category, final String companyCode, boolean silent, final String categoryId,
            final String companyId) {
        // Category is checked before company, so a code wrong in both reports the category.
        if (!category.getId().equals(categoryId)) {
            if (silent) {
                return false;
            }
            throw new IllegalStateException("It's not a " + category.getName() + " Barcode");
        }
        if (!companyId.equals(companyCode)) {
            if (silent) {
                return false;
            }
            throw new IllegalStateException("Third party Barcode scanned");
        }
        return true;
    }
}
