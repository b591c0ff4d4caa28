/*
 * Supports pinyin-based contact search. initMapping converts each contact's name to pinyin with
 * PinyinUtils and builds one MapObject per contact holding its initials, its syllables and its
 * list position, then stores the list in MController. MapObject.judegeEnquals decides whether
 * typed text matches a contact. excuteSearchOnThread runs a search task on a fresh background
 * thread after interrupting the previous one.
 */
package com.huawei.cocomobile.utils;

import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.controller.MController;
import com.huawei.rcs.eab.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactUtil {

	private Thread searchThread;

	public void initMapping(List<Contact> list) {
		MController instance = MController.getInstance();
		List<MapObject> listMap = new ArrayList<MapObject>();
		int size = list.size();
		MapObject object;
		for (int i = 0; i < size; i++) {
			Contact contact = list.get(i);
			object = new MapObject();
			// Spaces are removed from the name before conversion, so any space in the pinyin
			// result marks a syllable boundary and flags the name as Chinese.
			String name = contact.getName().replace(" ", "");
			String mAlias = PinyinUtils.getPinYin(name);
			if(mAlias.contains(" ")) {
			    object.isChinese = true;
			} else {
	            object.isChinese = false;
			}
			
			// For a Chinese name, character becomes the syllable initials and chineseSpell the
			// syllables, so "zhang san" gives "zs"; otherwise alias[0] serves as both.
			String[] alias = mAlias.trim().split(" ");
			object.name = contact.getName();
			// Position in the input list, used to map a match back to its contact.
			object.index = i;
			if (alias.length < 1 && !object.isChinese) {
				object.isChinese = false;
				object.character = mAlias;
				object.chineseSpell.add(mAlias);

			} else if (!object.isChinese) {
				object.character = alias[0];
				object.chineseSpell.add(alias[0]);
			} else {
				object.isChinese = true;
				int k = alias.length;
				for (int j = 0; j < k; j++) {
					object.character = object.character
							+ alias[j].toCharArray()[0];
					object.chineseSpell.add(alias[j]);
				}
			}
			listMap.add(object);
		}

		instance.setListMapping(listMap);
	}

	public class MapObject {
		boolean isChinese = false;
		public int index;
		public String name;
		public String character = "";
		public List<String> chineseSpell = new ArrayList<String>();

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof MapObject)) {
				return super.equals(o);
			}

			MapObject m = (MapObject) o;
			// Equal when this object's initials contain the other's, so "zsf" equals "zs" but "zs"
			// does not equal "zsf".
			return this.character.contains(m.character);
		}

		@Override
		public String toString() {
			return "MapObject [index=" + index + ", character=" + character
					+ ", chineseSpell=" + chineseSpell + ", isChinese="
					+ isChinese + "]";
		}

		/**
		 * Whether the input matches this contact's initials or pinyin spelling.
		 */
		public boolean judegeEnquals(String topListCharacter, String inputText) {
			inputText = inputText.replace(" ", "");
			boolean result = true;
			// A non-Chinese name matches by plain substring of character, and empty input matches
			// any contact.
			if (!this.isChinese && this.character.contains(inputText)) {
				result = true;
			} else if (inputText == null || inputText.length() == 0) {
				result = true;
			} else {
				result = false;

				char[] input = inputText.toCharArray();
				char[] pro = this.character.toCharArray();
				String[] pro2 = this.chineseSpell.toArray(new String[] {});
				// Finds the first occurrence of the first typed letter among the initials, then
				// walks the syllables, with index as the current syllable and xIndex as the
				// position inside it.
				char a = input[0];
				int xIndex = 1;
				int size = input.length;
				int index = this.character.indexOf(a);
				if (index < 0) {
					return result;
				} else {
					if (size == 1) {
						result = true;
						return result;
					}

					for (int i = 1; i < size; i++) {
						if (index >= pro2.length) {
							break;
						}
						char vChars = ' ';
						if (pro.length > index + 1) {
							vChars = pro[index + 1];
						}
						String vSpell = pro2[index];
						if (xIndex >= vSpell.length()) {
							index++;
							xIndex = 0;

							// Compare the same input character against the next syllable.
							i--;

							continue;
						}

						// Continuing the spelling: "zhangs" against "zhang", "san" advances
						// through h, a, n and g, rolls over to "san" at xIndex 0 and matches its
						// s.
						if (input[i] == vSpell.charAt(xIndex)) {
							result = true;

							if (i == size - 1) {
								break;
							}

							xIndex++;

							if (xIndex >= vSpell.length()) {
								index++;
								xIndex = 0;

								// Running past the last syllable means no match.
								if (index == pro.length) {
									return false;
								}
							}

						} else if (input[i] == vChars) {
							// A jump to the next initial is allowed only right after a syllable's
							// first letter or at its second-to-last letter: "zs" matches, but
							// "zhs" fails because xIndex is 2.
							if (xIndex == 1 || xIndex == vSpell.length() - 1) {
								xIndex = 1;
								index++;
								result = true;

								if (i == size - 1) {
									break;
								}

							} else {
								return false;
							}
						} else {
							return false;
						}
					}
				}
			}
			return result;
		}
	}

	public void excuteSearchOnThread(Runnable task) {
		// Interrupting only signals the old thread; a task that ignores interruption keeps running
		// alongside the new one.
		if (searchThread != null) {
			searchThread.interrupt();
			searchThread = null;
		}
		searchThread = new Thread(task);
		searchThread.start();
	}
}
