package com.ib.indexui.customexporter;

import org.primefaces.component.export.PDFOptions;

/** Настройки на експорта на таблици */
public class CustomExpPreProcess {

	/** Шрифт с кирилица (от openpdf-fonts-extra); изисква encoding="Identity-H" на p:dataExporter */
	static final String PDF_FONT = "liberation/LiberationSans-Regular.ttf";

	/** @return настройките за PDF: стил, цвят и размер на клетките (null - по подразбиране) и шрифт с кирилица */
	public PDFOptions pdfOptions(String cellFontStyle, String cellFontColor, String cellFontSize) {
		PDFOptions options = new PDFOptions(cellFontStyle, cellFontColor, cellFontSize);
		options.setFontName(PDF_FONT);
		return options;
	}
}
