/*
 * Serves as a TagHandler for Html parsing, formatting list items by nesting depth. Opening and
 * closing ul, ol and dd tags push and pop a stack. When an li closes, its last line gets a bullet
 * for ul, or a running number for ol, indented 15 px for each open list.
 */
package com.zenronix.copmstaff.util;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class CustTagHandler implements Html.TagHandler {

	/**
	 * The counter restarts whenever any list tag opens or closes, so numbering in an outer ol
	 * starts again after a nested list ends.
	 */
	private int mListItemCount = 0;
	private Vector<String> mListParents = new Vector<String>();

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// All three tags share the stack, so a dd raises the indent depth of lists nested inside
		// it.
		if (tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {
			if (opening) {
				mListParents.add(tag);
			} else {
				// The innermost open list of this kind is the one that closes.
				mListParents.remove(mListParents.lastIndexOf(tag));
			}
			mListItemCount = 0;
		} else if (tag.equals("li")) {
			// Only the closing tag does any work, because the item's text has to be in output
			// before its line can be found.
			if (!opening) {
				handleListTag(output);
			}
		}
	}

	private void handleListTag(Editable output) {
		// An item whose innermost list is dd gets neither a bullet nor a number.
		if (mListParents.lastElement().equals("ul")) {
			output.append("\n");
			String[] split = output.toString().split("\n");
			int lastIndex = split.length - 1;
			// Because split drops trailing empty strings, the last element is the item's text. For
			// example, with "Intro\nfirst\n" (12 chars) the result is 12 - 5 - 1 = 6, which is
			// where "first" begins.
			int start = output.length() - split[lastIndex].length() - 1;
			output.setSpan(new BulletSpan(15 * mListParents.size()), start, output.length(), 0);
		} else if (mListParents.lastElement().equals("ol")) {
			mListItemCount++;
			output.append("\n");
			String[] split = output.toString().split("\n");
			int lastIndex = split.length - 1;
			int start = output.length() - split[lastIndex].length() - 1;
			// Continuing that example, the output becomes "Intro\n1. first\n", and the margin span
			// runs from 6 to the end; two levels of nesting would give a margin of 30.
			output.insert(start, mListItemCount + ". ");
			output.setSpan(new LeadingMarginSpan.Standard(15 * mListParents.size()), start, output.length(), 0);
		}
	}

}
