/*
 * Callback contract for delivering loaded items, with user vote data, flags and a hash, or a plain
 * list of results.
 */
package app.cloudmessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ResultListener {
    void onItemsLoaded(CopyOnWriteArrayList userVotes, boolean userInterestsInitialized, int hash, String what, CopyOnWriteArrayList itemsToLoad, boolean replace);
    void onResult(List itemsToLoad);
}
