/*
 * Tests ExcelGroupStack writing grouped rows with subtotal formulas, ExcelGroupMergeFile
 * accumulating the rows of several files by id, ExcelColumnComposer copying columns between files
 * by id, and NumberUtils.add. Files live in a temporary folder, rows come from the row and cells
 * helpers of ExcelToolkitTest, and numbers read back from sheets arrive as Double.
 */
package ch.selsalia.utils;

import static ch.selsalia.utils.ExcelToolkitTest.cells;
import static ch.selsalia.utils.ExcelToolkitTest.row;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelGroupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Order holds a Customer rather than a name, and the expected title "Customer  alice" shows
	 * the key "customer-name" reaching through getCustomer to getName.
	 */
	public static class Customer {
		private final String name;

		public Customer(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public static class Order {
		private final Customer customer;
		private final String product;
		private final double amount;
		private final double tax;

		public Order(final String customer, final String product, final double amount, final double tax) {
			this.customer = new Customer(customer);
			this.product = product;
			this.amount = amount;
			this.tax = tax;
		}

		public Customer getCustomer() {
			return customer;
		}

		public String getProduct() {
			return product;
		}

		public double getAmount() {
			return amount;
		}

		public double getTax() {
			return tax;
		}
	}

	@Test
	public void groupsFromRowZeroSumUp() throws Exception {
		List<Order> orders = Arrays.asList(new Order("alice", "apple", 2, 0.2), new Order("bob", "plum", 7, 0.7),
				new Order("alice", "pear", 4, 0.4));
		ExcelGroupStack stack = new ExcelGroupStack();
		stack.addItems("Customer", "customer-name", orders, "customer-name", "product", new String[] { "product" },
				new String[] { "amount", "tax" }, 1);
		StyledWorkbook book = ExcelToolkit.createDefaultWorkbook("Orders");
		Sheet sheet = book.getWorkbook().getSheetAt(0);
		int end = stack.writeGroups(book, sheet, 1, 1, 2, 1, 3, 0,
				(a, b) -> ((String) a.getTitle()).compareTo((String) b.getTitle()), null);

		// Expected layout: alice's title at row 0, apple and pear at rows 1 and 2, her sums at row
		// 3, bob's title at row 5, plum at row 6 and his sums at row 7; the returned 9 lies past
		// all of that.
		assertEquals(9, end);
		FormulaEvaluator evaluator = book.getWorkbook().getCreationHelper().createFormulaEvaluator();
		assertEquals("Customer  alice", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("pear", sheet.getRow(2).getCell(0).getStringCellValue());
		// Column 3 holds a per-item total: pear's amount 4 plus tax 0.4 gives 4.4.
		assertEquals(4.4, evaluator.evaluate(sheet.getRow(2).getCell(3)).getNumberValue(), 1e-9);
		// The sum row adds alice's amounts 2 + 4 = 6 and her taxes 0.2 + 0.4 = 0.6.
		assertEquals(6, evaluator.evaluate(sheet.getRow(3).getCell(1)).getNumberValue(), 1e-9);
		assertEquals(0.6, evaluator.evaluate(sheet.getRow(3).getCell(2)).getNumberValue(), 1e-9);
		assertEquals("Customer  bob", sheet.getRow(5).getCell(0).getStringCellValue());
		assertEquals(7, evaluator.evaluate(sheet.getRow(7).getCell(1)).getNumberValue(), 1e-9);
	}

	private File write(final String name, final ExcelRow... rows) throws Exception {
		return ExcelToolkit.writeWorkBook(new File(tmp.getRoot(), name), Arrays.asList(rows), "Data");
	}

	/**
	 * Rows are keyed by column 0, Amount (column 2) is summed, Name (column 1) is kept as is, and
	 * column 3 counts the files an id appeared in: id 1 gets 2.5 + 1.5 = 4 with count 2, while ids
	 * 2 and 3 appear once each.
	 */
	@Test
	public void mergeFileSumsStaticAndCountFields() throws Exception {
		ExcelGroupMergeFile merge = new ExcelGroupMergeFile();
		merge.setBaseFile(new File(tmp.getRoot(), "base.xlsx"));
		merge.setSheetName("Merged");
		merge.setIdField(0);
		merge.setSumFields(Collections.singletonList(2));
		merge.setStaticFields(Collections.singletonList(1));
		merge.setCountField(3);
		merge.setHeaderRowCount(1);
		merge.mergeFile(write("a.xlsx", row("title"), row("Id", "Name", "Amount"), row(1, "apple", 2.5), row(2, "pear", 4.0)));
		merge.mergeFile(write("b.xlsx", row("title"), row("Id", "Name", "Amount"), row(1, "apple", 1.5), row(3, "plum", 7.0)));

		List<ExcelRow> rows = ExcelToolkit.readRowsWithTitle(merge.getBaseFile());
		assertEquals(4, rows.size());
		// The merged file starts with the header row; the single-cell title row above it in each
		// input is not carried over.
		assertEquals(cells("Id", "Name", "Amount"), rows.get(0).getCells());
		assertEquals(cells(1d, "apple", 4d, 2d), rows.get(1).getCells());
		assertEquals(cells(2d, "pear", 4d, 1d), rows.get(2).getCells());
		assertEquals(cells(3d, "plum", 7d, 1d), rows.get(3).getCells());
	}

	@Test
	public void columnComposerWritesMergedSheetIntoBaseFile() throws Exception {
		File base = write("base.xlsx", row("title"), row("Id", "Name"), row(1, "apple"), row(2, "pear"));
		// prices lists id 2 before id 1, so rows are matched by id, not by position; the mapping 2
		// → 1 fills target column 2 from origin column 1 (Price).
		File prices = write("prices.xlsx", row("title"), row("Id", "Price"), row(2, 4.0), row(1, 2.5));
		ExcelColumnComposer composer = new ExcelColumnComposer();
		composer.setBaseFile(base);
		composer.setHeaderRowCount(1);
		composer.setTargetIdField(0);
		composer.setOriginIdField(0);
		Map<Integer, Integer> mapping = new HashMap<>();
		mapping.put(2, 1);
		composer.setColumnInsertMapping(mapping);
		composer.insertFile(prices);

		List<ExcelRow> rows = ExcelToolkit.readRows(base, 1, true);
		// The header row gains no Price heading, and the title row above it stays in place.
		assertEquals(cells("Id", "Name"), rows.get(0).getCells());
		assertEquals(cells(1d, "apple", 2.5), rows.get(1).getCells());
		assertEquals(cells(2d, "pear", 4d), rows.get(2).getCells());
		assertEquals("title", ExcelToolkit.readRowsWithTitle(base).get(0).getCellValue(0));
	}

	@Test
	public void numberUtilsAddsNumbersAndNumericText() {
		// Strings are trimmed before parsing, so " 1.5" counts as 1.5; "apple", null and "" count
		// 0, and every result is a Double.
		assertEquals(Double.valueOf(3.5), NumberUtils.add(2, " 1.5"));
		assertEquals(Double.valueOf(2), NumberUtils.add(1L, 1));
		assertEquals(Double.valueOf(2.5), NumberUtils.add("apple", 2.5));
		assertEquals(Double.valueOf(0), NumberUtils.add(null, ""));
	}

}
