/*
 * Keeps two ordered string lists in two private SharedPreferences files. Each list is stored as
 * numbered keys (prefix plus index) and a count under the prefix plus "LastIndex". Adding writes
 * at the current count and raises it. Removing moves later entries down one slot, drops the final
 * key and lowers the count. Reading returns indices 0 to count-1. The "Hachida" methods repeat the
 * plain ones with their own file and prefix, and every write ends in a synchronous commit.
 */
package app.chapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ChapterStore {
	
	public void removeSavedChapter(int position, Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("savedChapters", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The count is one past the highest used index. With count 3 and position 1, the loop
		// copies key2 into key1, then the absent key3 (null) into key2, and the removal below
		// clears key2, leaving count 2.
		int lastIndex = prefs.getInt("savedChaptersLastIndex", 0);
		// shift positions
		for (int i = position; i < lastIndex; i++) {
			String value = prefs.getString("savedChapters" + (i + 1), null);
			editor.putString("savedChapters" + i, value);
		}
		// remove last item from list and update last index
		int ll = Math.max(0, lastIndex - 1);
		editor.remove("savedChapters" + ll);
		editor.putInt("savedChaptersLastIndex", ll);
		editor.commit();
	}
	
	public void removeHachidaSavedChapter(int position, Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("hachidaSavedChapters", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Same shift-and-shrink steps as removeSavedChapter, applied to the "hachidaSavedChapters"
		// file and keys.
		int lastIndex = prefs.getInt("hachidaSavedChaptersLastIndex", 0);
		// shift positions
		for (int i = position; i < lastIndex; i++) {
			String value = prefs.getString("hachidaSavedChapters" + (i + 1), null);
			editor.putString("hachidaSavedChapters" + i, value);
		}
		// remove last item from list and update last index
		int ll = Math.max(0, lastIndex - 1);
		editor.remove("hachidaSavedChapters" + ll);
		editor.putInt("hachidaSavedChaptersLastIndex", ll);
		editor.commit();
	}
	
	public String[] getSavedChapters(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("savedChapters", Context.MODE_PRIVATE);
		int lastIndex = prefs.getInt("savedChaptersLastIndex", 0);
		// A count of 0 gives an empty array, and a missing key leaves a null slot.
		String[] savedArray = new String[lastIndex];
		for (int i = 0; i < lastIndex; i++)
			savedArray[i] = prefs.getString("savedChapters" + i, null);
		return savedArray;
	}
	
	public String[] getHachidaSavedChapters(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("hachidaSavedChapters", Context.MODE_PRIVATE);
		int lastIndex = prefs.getInt("hachidaSavedChaptersLastIndex", 0);
		String[] savedArray = new String[lastIndex];
		for (int i = 0; i < lastIndex; i++)
			savedArray[i] = prefs.getString("hachidaSavedChapters" + i, null);
		return savedArray;
	}
	
	public void addSavedChapter(String v, Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("savedChapters", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int lastIndex = prefs.getInt("savedChaptersLastIndex", 0);
		// The new value takes the index equal to the old count, so count 2 writes key
		// "savedChapters2" and stores 3.
		editor.putString("savedChapters" + lastIndex, v);
		editor.putInt("savedChaptersLastIndex", lastIndex + 1);
		editor.commit();
	}
	
	public void addHachidaSavedChapter(String v, Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("hachidaSavedChapters", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int lastIndex = prefs.getInt("hachidaSavedChaptersLastIndex", 0);
		// Appends at the current count, as addSavedChapter does, but in the "hachidaSavedChapters"
		// file.
		editor.putString("hachidaSavedChapters" + lastIndex, v);
		editor.putInt("hachidaSavedChaptersLastIndex", lastIndex + 1);
		editor.commit();
	}
	
}
