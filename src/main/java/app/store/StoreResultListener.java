/*
 * Callback contract for receiving loaded store categories and pages of items with paging and
 * filter details.
 */
package app.store;

import java.util.concurrent.CopyOnWriteArrayList;

public interface StoreResultListener {

    void onCategoriesLoaded(CopyOnWriteArrayList list);

     void onItemsLoaded(CopyOnWriteArrayList list, boolean hasNext, int currentPageNo, String categoryId,
                       CopyOnWriteArrayList filterStatus, boolean isFiltered);
}
