/*
 * Orders ContactsInfo entries for a list. Two phone entries sort by ascending getsIndex.
 * Otherwise, entries with a highlight index list come before those without, and two without it
 * also fall back to getsIndex. Two entries that both have a list compare their first highlight
 * index, then put the shorter name_info first.
 */
package com.huawei.rcs.utils;

import com.huawei.rcs.contact.ContactsInfo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class ComparatorUtil implements Serializable, Comparator<ContactsInfo> {
  
  @Override
  public int compare(ContactsInfo first, ContactsInfo second) {
    List<Integer> h0 = first.getHlIndex();
    List<Integer> h1 = second.getHlIndex();
    if (first.isPhone() && second.isPhone()) {
      if (first.getsIndex() < second.getsIndex()) {
        return -1;
      }
      else if (first.getsIndex() > second.getsIndex()) {
        return 1;
      }
      else {
        return 0;
      }
    }
    else if (h0 == null || h1 == null) {
      if (h0 == null && h1 == null) {
        if (first.getsIndex() < second.getsIndex()) {
          return -1;
        }
        else if (first.getsIndex() > second.getsIndex()) {
          return 1;
        }
        else {
          return 0;
        }
      }
      else {
        // If only one list is null, that entry sorts later: h0 null and h1 present gives 1.
        return h0 == null ? 1 : -1;
      }
    }
    else {
      // Only element 0 of each list is compared. Equal first indexes fall through to name length,
      // and equal lengths reach the final return 0.
      if (h0.get(0) < h1.get(0)) {
        return -1;
      }
      else if (h0.get(0) > h1.get(0)) {
        return 1;
      }
      if (first.getName_info().length() < second.getName_info().length()) {
        return -1;
      }
      else if (first.getName_info().length() > second.getName_info().length()) {
        return 1;
      }
    }
    return 0;
  }
  
}
