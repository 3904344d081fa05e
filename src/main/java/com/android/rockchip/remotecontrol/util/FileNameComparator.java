/*
 * Sorts FileInfo objects by name with a Collator for Locale.CHINA, so the order follows that
 * locale's collation rules rather than raw character codes.
 */
package com.android.rockchip.remotecontrol.util;

import com.android.rockchip.remotecontrol.model.FileInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class FileNameComparator implements Comparator {
	public int compareByName(FileInfo file1, FileInfo file2) {
		Collator c = Collator.getInstance(Locale.CHINA);
		// The collator result is reduced to exactly -1, 0 or 1.
		return (c.compare(file1.getName(), file2.getName()) < 0) ? -1 : (c.compare(
				file1.getName(), file2.getName()) == 0) ? 0 : 1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Because the comparator is raw, passing anything that is not a FileInfo throws
		// ClassCastException.
		return compareByName((FileInfo) o1, (FileInfo) o2);
	}
}
