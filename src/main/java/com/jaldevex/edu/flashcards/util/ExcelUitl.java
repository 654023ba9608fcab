/*
 * Builds the initial word list from the spreadsheet asset Constants.Flash_Card_Xls, reading its
 * first sheet with the jxl library. Each row after the header becomes one Word, marked as not yet
 * studied. Any failure is printed, and the words gathered up to that point are returned, so a
 * broken file gives a short or empty list rather than an exception.
 */
package com.jaldevex.edu.flashcards.util;

import android.content.Context;

import com.jaldevex.edu.flashcards.Constants;
import com.jaldevex.edu.flashcards.entity.Expression;
import com.jaldevex.edu.flashcards.entity.Word;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * 读取闪卡数据excel文件：第一行为表头，以后每行一个单词，列依次为
 * id、汉字、拼音(带声调)、拼音(数字声调)、英文，再接一到两个例句，每个例句四列：汉字、拼音(带声调)、拼音(数字声调)、英文
 */
public class ExcelUitl {

	public List<Word> getData(Context context) {
		List<Word> words = new LinkedList<Word>();
		try {
			InputStream is = context.getAssets().open(Constants.Flash_Card_Xls);
			Workbook workbook = Workbook.getWorkbook(is);
			Sheet sheet = workbook.getSheet(0);
			for (int row = 1; row < sheet.getRows(); row++) {
				Word word = new Word();
				// A non-numeric id throws, which ends the whole read at this row.
				word.id = Integer.parseInt(sheet.getCell(0, row).getContents().trim());
				word.wordCN = sheet.getCell(1, row).getContents();
				word.pinyin0 = sheet.getCell(2, row).getContents();
				word.pinyin = sheet.getCell(3, row).getContents();
				word.wordEN = sheet.getCell(4, row).getContents();
				// Expression groups are four columns wide, starting at column 5, and the col + 3
				// guard skips a partial group at the row's end. A blank first cell ends the groups
				// for this row, so a word may have fewer expressions than the sheet has room for.
				for (int col = 5; col + 3 < sheet.getColumns(); col += 4) {
					if (PinYinUtil.isEmpty(sheet.getCell(col, row).getContents()))
						break;
					Expression expression = new Expression();
					expression.expreCN = sheet.getCell(col, row).getContents();
					expression.pinyin0 = sheet.getCell(col + 1, row).getContents();
					expression.pinyin = sheet.getCell(col + 2, row).getContents();
					expression.expreEN = sheet.getCell(col + 3, row).getContents();
					word.expressions.add(expression);
				}
				//未学习的单词
				word.lastTime = 0;
				// lastTime 0 and remmTime -1 together mark the word as never studied.
				word.remmTime = -1;
				words.add(word);
			}
			workbook.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return words;
	}
}
