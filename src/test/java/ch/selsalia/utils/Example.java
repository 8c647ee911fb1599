/*
 * Runnable demo: groups three sales by shop, writes the report to target/sales.xlsx, reads the
 * file back and prints each row's cells, then builds an EAN-13 code and prints it with the type
 * that BarcodeBuilder.getBuilder reports for it.
 */
package ch.selsalia.utils;

import ch.selsalia.utils.builder.BarcodeBuilder;
import ch.selsalia.utils.builder.BarcodeBuilderEAN13;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * Writes a grouped report to target/sales.xlsx, reads it back and prints it, then prints an EAN-13 code.
 */
public class Example {

	public static class Sale {
		private final String shop;
		private final String product;
		private final double amount;

		public Sale(final String shop, final String product, final double amount) {
			this.shop = shop;
			this.product = product;
			this.amount = amount;
		}

		public String getShop() {
			return shop;
		}

		public String getProduct() {
			return product;
		}

		public double getAmount() {
			return amount;
		}
	}

	public static void main(final String[] args) throws Exception {
		// Two sales share the shop Bern, so the report gets two groups, one of them holding two
		// products.
		List<Sale> sales = Arrays.asList(new Sale("Bern", "apple", 2.5), new Sale("Bern", "pear", 4.0),
				new Sale("Basel", "plum", 7.0));
		ExcelGroupStack stack = new ExcelGroupStack();
		stack.addItems("Shop", "shop", sales, "shop", "product", new String[] { "product" }, new String[] { "amount" }, 1);
		StyledWorkbook book = ExcelToolkit.createDefaultWorkbook("Sales");
		Sheet sheet = book.getWorkbook().getSheetAt(0);
		stack.writeGroups(book, sheet, 1, 1, -1, 1, 2, 0, null, null);
		File file = ExcelToolkit.writeWorkBook(new File("target", "sales.xlsx"), book);
		// The printed cells are the values ExcelToolkit reads back from the saved file, not the
		// objects that were written.
		for (ExcelRow row : ExcelToolkit.readRowsWithTitle(file)) {
			System.out.println(row.getCells());
		}

		// getBuilder returns a BarcodeBuilderEAN13, so the printed type shows whether the builder
		// recognises a code it made itself.
		String code = new BarcodeBuilderEAN13().createEAN13BarcodeWithChecksum("1234", GTINCategory.ARTICLE, "7", false);
		System.out.println(code + " " + BarcodeBuilder.getBuilder().getBarcodeType(code));
	}

}
