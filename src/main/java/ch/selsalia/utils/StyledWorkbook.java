package ch.selsalia.utils;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * A workbook together with the cell styles that ExcelToolkit applies to its cells. Each data style has a header twin
 * with the same format and a bold font. Without a workbook there are no styles.
 */
public class StyledWorkbook {

	/**
	 * Width of a picture in cm.
	 */
	private static final double DEFAULT_IMAGE_WIDTH = 3d;

	private final Workbook workbook;
	private Font defaultFont;
	private boolean useIntegerStyleWithoutSeperator = false;

	private CellStyle defaultStyle;
	private CellStyle headerDefaultStyle;
	private CellStyle decimalStyle;
	private CellStyle headerDecimalStyle;
	private CellStyle integerStyle;
	private CellStyle headerIntegerStyle;
	private CellStyle integerWithoutSeperatorStyle;
	private CellStyle headerIntegerWithoutSeperatorStyle;
	private CellStyle dateStyle;
	private CellStyle headerDateStyle;
	private CellStyle dateTimeStyle;
	private CellStyle headerDateTimeStyle;
	private CellStyle timeStyle;
	private CellStyle headerTimeStyle;
	private CellStyle rightStyle;
	private CellStyle headerRightStyle;

	/**
	 * Wraps a workbook and creates its cell styles.
	 *
	 * @param workbook
	 *            the workbook, null for none.
	 */
	public StyledWorkbook(final Workbook workbook) {
		this.workbook = workbook;
		if (workbook == null) {
			return;
		}
		defaultFont = workbook.createFont();
		Font headerFont = workbook.createFont();
		headerFont.setBold(true);

		defaultStyle = createStyle(defaultFont, null);
		headerDefaultStyle = createStyle(headerFont, null);
		decimalStyle = createStyle(defaultFont, "#,##0.00");
		headerDecimalStyle = createStyle(headerFont, "#,##0.00");
		integerStyle = createStyle(defaultFont, "#,##0");
		headerIntegerStyle = createStyle(headerFont, "#,##0");
		integerWithoutSeperatorStyle = createStyle(defaultFont, "0");
		headerIntegerWithoutSeperatorStyle = createStyle(headerFont, "0");
		dateStyle = createStyle(defaultFont, "dd.MM.yyyy");
		headerDateStyle = createStyle(headerFont, "dd.MM.yyyy");
		dateTimeStyle = createStyle(defaultFont, "dd.MM.yyyy HH:mm");
		headerDateTimeStyle = createStyle(headerFont, "dd.MM.yyyy HH:mm");
		timeStyle = createStyle(defaultFont, "HH:mm");
		headerTimeStyle = createStyle(headerFont, "HH:mm");
		rightStyle = createStyle(defaultFont, null);
		rightStyle.setAlignment(HorizontalAlignment.RIGHT);
		headerRightStyle = createStyle(headerFont, null);
		headerRightStyle.setAlignment(HorizontalAlignment.RIGHT);
	}

	/**
	 * Creates a style of the workbook with the given font and number format.
	 *
	 * @param font
	 *            font of the style.
	 * @param format
	 *            number format, null for the general format.
	 * @return CellStyle.
	 */
	private CellStyle createStyle(final Font font, final String format) {
		CellStyle style = workbook.createCellStyle();
		style.setFont(font);
		if (format != null) {
			style.setDataFormat(workbook.createDataFormat().getFormat(format));
		}
		return style;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	/**
	 * Creates a new style of the wrapped workbook.
	 *
	 * @return CellStyle.
	 */
	public CellStyle createCellStyle() {
		return workbook.createCellStyle();
	}

	public Font getDefaultFont() {
		return defaultFont;
	}

	public double getDefaultImageWidth() {
		return DEFAULT_IMAGE_WIDTH;
	}

	public boolean isUseIntegerStyleWithoutSeperator() {
		return useIntegerStyleWithoutSeperator;
	}

	public void setUseIntegerStyleWithoutSeperator(final boolean useIntegerStyleWithoutSeperator) {
		this.useIntegerStyleWithoutSeperator = useIntegerStyleWithoutSeperator;
	}

	public CellStyle getDefaultStyle() {
		return defaultStyle;
	}

	public CellStyle getHeaderDefaultStyle() {
		return headerDefaultStyle;
	}

	public CellStyle getDecimalStyle() {
		return decimalStyle;
	}

	public CellStyle getHeaderDecimalStyle() {
		return headerDecimalStyle;
	}

	public CellStyle getIntegerStyle() {
		return integerStyle;
	}

	public CellStyle getHeaderIntegerStyle() {
		return headerIntegerStyle;
	}

	public CellStyle getIntegerWithoutSeperatorStyle() {
		return integerWithoutSeperatorStyle;
	}

	public CellStyle getHeaderIntegerWithoutSeperatorStyle() {
		return headerIntegerWithoutSeperatorStyle;
	}

	public CellStyle getDateStyle() {
		return dateStyle;
	}

	public CellStyle getHeaderDateStyle() {
		return headerDateStyle;
	}

	public CellStyle getDateTimeStyle() {
		return dateTimeStyle;
	}

	public CellStyle getHeaderDateTimeStyle() {
		return headerDateTimeStyle;
	}

	public CellStyle getTimeStyle() {
		return timeStyle;
	}

	public CellStyle getHeaderTimeStyle() {
		return headerTimeStyle;
	}

	public CellStyle getRightStyle() {
		return rightStyle;
	}

	public CellStyle getHeaderRightStyle() {
		return headerRightStyle;
	}

}
