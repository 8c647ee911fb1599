/*
 * Holds one cell's value together with optional presentation settings: a span, an alignment code,
 * a formula expression and a POI CellStyle, all plain mutable properties with no logic of their
 * own.
 */
package ch.selsalia.utils;

import org.apache.poi.ss.usermodel.CellStyle;

public class ExcelCell {

	private Object value;
	/**
	 * Starts at 1 rather than the int default of 0.
	 */
	private int xSpan = 1;
	private int alignment;
	private String formulaExpression;

	private CellStyle cellStyle;

	public ExcelCell(final Object value) {
		this.value = value;
	}


	/**
	 * Sets the value through the one-argument constructor, then the style.
	 */
	public ExcelCell(final Object value, final CellStyle style) {
		this(value);
		setCellStyle(style);
	}


	public Object getValue() {
		return value;
	}


	public void setValue(final Object value) {
		this.value = value;
	}


	public int getxSpan() {
		return xSpan;
	}

	public void setxSpan(final int xSpan) {
		this.xSpan = xSpan;
	}


	public int getAlignment() {
		return alignment;
	}


	public void setAlignment(final int alignment) {
		this.alignment = alignment;
	}


	public String getFormulaExpression() {
		return formulaExpression;
	}


	public void setFormulaExpression(final String formulaExpression) {
		this.formulaExpression = formulaExpression;
	}


	public CellStyle getCellStyle() {
		return cellStyle;
	}


	public void setCellStyle(final CellStyle cellStyle) {
		this.cellStyle = cellStyle;
	}

}
