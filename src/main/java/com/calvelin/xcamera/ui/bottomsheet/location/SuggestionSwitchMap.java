/*
 * Lookup tables from enum ordinal to a small case number. The Suggestion table numbers six
 * constants 1 to 6, and the NavigateEnum table gives SUCCESS the number 1. Each array has one slot
 * per constant, so any constant not assigned here maps to 0.
 */
package com.calvelin.xcamera.ui.bottomsheet.location;

import com.calvelin.xcamera.base.mvvm.NavigateEnum;
import com.calvelin.xcamera.location.Suggestion;

public final class SuggestionSwitchMap {
   public static final int[] $SwitchMap$com$xhey$xcamera$location$Suggestion = new int[Suggestion.values().length];
   public static final int[] $SwitchMap$com$xhey$xcamera$base$mvvm$NavigateEnum;

   static {
      $SwitchMap$com$xhey$xcamera$location$Suggestion[Suggestion.OPEN_GPS_IMPROVE_ACCURACY.ordinal()] = 1;
      $SwitchMap$com$xhey$xcamera$location$Suggestion[Suggestion.OPEN_WIFI_IMPROVE_ACCURACY.ordinal()] = 2;
      $SwitchMap$com$xhey$xcamera$location$Suggestion[Suggestion.CHECK_NETWORK.ordinal()] = 3;
      $SwitchMap$com$xhey$xcamera$location$Suggestion[Suggestion.REQUEST_PERMISSION.ordinal()] = 4;
      $SwitchMap$com$xhey$xcamera$location$Suggestion[Suggestion.OPEN_LOCATION_SERVICE.ordinal()] = 5;
      $SwitchMap$com$xhey$xcamera$location$Suggestion[Suggestion.LOCATION_SUCCEED.ordinal()] = 6;
      // The second table is sized and filled inside the static block, after the first table's
      // entries are set.
      $SwitchMap$com$xhey$xcamera$base$mvvm$NavigateEnum = new int[NavigateEnum.values().length];
      $SwitchMap$com$xhey$xcamera$base$mvvm$NavigateEnum[NavigateEnum.SUCCESS.ordinal()] = 1;
   }
}
