/*
 * Orders installed-app map entries by AppInfo.dataSize so that MyAppTabScroll.sortEntries lays the
 * grid out by size.
 */
package com.view.my;

import java.util.Comparator;
import java.util.Map;

import com.app.AppInfo;

class EntrySizeComparator implements Comparator {
  final MyAppTabScroll scroll;

  EntrySizeComparator(MyAppTabScroll scroll) {
    this.scroll = scroll;
  }

  // largest apps first
  public int compareByFileSize(Map.Entry first, Map.Entry second) {
    // Comparing second against first gives descending order, so sizes 10 and 30 put 30 first.
    return Long.compare(((AppInfo) second.getValue()).dataSize, ((AppInfo) first
            .getValue()).dataSize);
  }

  @Override
  public int compare(Object first, Object second) {
    return compareByFileSize((Map.Entry) first, (Map.Entry) second);
  }
}
