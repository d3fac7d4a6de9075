/*
 * Maps int keys to objects in two parallel arrays kept sorted by key and searched by binary search
 * over the first size slots. Deleting only marks a slot with the DELETED sentinel and sets
 * gcPending. gc later squeezes the marked slots out, and every index-based accessor runs it first
 * so that indices count only live entries. The arrays grow through ArrayUtils.idealIntArraySize
 * when an insert finds them full.
 */
package collections;

public class SparseObjectArray implements Cloneable
{
    private static final Object DELETED = new Object();
    private boolean gcPending = false;
    private int[] keys;
    private int size;
    private Object[] values;

    public SparseObjectArray()
    {
        this(10);
    }

    /**
     * A capacity of 0 uses the shared empty arrays, so the first insert allocates.
     */
    public SparseObjectArray(int i)
    {
        if(i == 0)
        {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else
        {
            int j = ArrayUtils.idealIntArraySize(i);
            keys = new int[j];
            values = new Object[j];
        }
    }

    // Compacts the arrays by dropping entries marked as deleted.
    private void gc()
    {
        int i = size;
        int j = 0;
        int ai[] = keys;
        Object aobj[] = values;
        // k reads every slot and j is the next place for a live entry, so the entries keep their
        // sorted order; value slots that were moved from are nulled so they hold no references.
        for(int k = 0; k < i; k++)
        {
            Object obj = aobj[k];
            if(obj != DELETED)
            {
                if(k != j)
                {
                    ai[j] = ai[k];
                    aobj[j] = obj;
                    aobj[k] = null;
                }
                j++;
            }
        }

        gcPending = false;
        size = j;
    }

    public void append(int i, Object obj)
    {
        // A key not greater than the last cannot go at the end, so it goes through put; for
        // example, with keys 2, 5, 9, appending 12 lands at index 3 directly while appending 7 is
        // inserted by put.
        if(size != 0 && i <= keys[-1 + size])
        {
            put(i, obj);
            return;
        }
        if(gcPending && size >= keys.length)
            gc();
        int j = size;

        if(j >= keys.length)
        {
            int l = ArrayUtils.idealIntArraySize(1 + j);
            int ai[] = new int[l];
            Object aobj[] = new Object[l];
            System.arraycopy(keys, 0, ai, 0, keys.length);
            System.arraycopy(values, 0, aobj, 0, values.length);
            keys = ai;
            values = aobj;
        }
        keys[j] = i;
        values[j] = obj;
        size = j + 1;
    }

    public void clear()
    {
        int i = size;
        Object aobj[] = values;
        int j = 0;

        while(j < i)
        {
            aobj[j] = null;
            j++;
        }
        size = 0;
        gcPending = false;
    }

    public SparseObjectArray clone()
    {
        try
        {
            SparseObjectArray sparseobjectarray = (SparseObjectArray) super.clone();
            // Copying both arrays keeps inserts into the clone from disturbing this one, but the
            // stored objects themselves are shared.
            sparseobjectarray.keys = (int[]) keys.clone();
            sparseobjectarray.values = (Object[]) values.clone();
            return sparseobjectarray;
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            throw new AssertionError(clonenotsupportedexception);
        }
    }

    public Object get(int i)
    {
        return get(i, null);
    }

    public Object get(int i, Object obj)
    {
        int j = ArrayUtils.binarySearch(keys, size, i);
        // Does not run gc; a marked slot is treated as absent and gives the default.
        if(j < 0 || values[j] == DELETED)
            return obj;
        else
            return values[j];
    }

    public int indexOfKey(int i)
    {
        if(gcPending)
            gc();
        return ArrayUtils.binarySearch(keys, size, i);
    }

    public int keyAt(int i)
    {
        if(gcPending)
            gc();
        return keys[i];
    }

    public void put(int i, Object obj)
    {
        int j = ArrayUtils.binarySearch(keys, size, i);
        if(j >= 0)
        {
            values[j] = obj;
            return;
        }
        // A negative search result is read as the complement of the insertion index.
        int k = ~j;
        // Reusing a marked slot at the insertion point keeps the order, since its old key was the
        // next larger one, and needs no shift.
        if(k < size && values[k] == DELETED)
        {
            keys[k] = i;
            values[k] = obj;
            return;
        }
        if(gcPending && size >= keys.length)
        {
            gc();
            // gc moves entries, so the insertion index is searched again.
            k = ~ArrayUtils.binarySearch(keys, size, i);
        }
        if(size >= keys.length)
        {
            int l = ArrayUtils.idealIntArraySize(1 + size);
            int i1[] = new int[l];
            Object aobj[] = new Object[l];
            System.arraycopy(keys, 0, i1, 0, keys.length);
            System.arraycopy(values, 0, aobj, 0, values.length);
            keys = i1;
            values = aobj;
        }
        if(size - k != 0)
        {
            // Shifts the tail right by one; for example, with keys 2, 5, 9 and key 7, k is 2, so 9
            // moves to index 3 and 7 is written at index 2.
            System.arraycopy(keys, k, keys, k + 1, size - k);
            System.arraycopy(values, k, values, k + 1, size - k);
        }
        keys[k] = i;
        values[k] = obj;
        size = 1 + size;
    }

    public void delete(int i)
    {
        int j;
        Object aobj[] = values;
        j = ArrayUtils.binarySearch(keys, size, i);
        if(j >= 0)
        {
            // Deleting an absent or already deleted key changes nothing.
            if(aobj[j] != DELETED)
            {
                aobj[j] = DELETED;
                gcPending = true;
                return;
            }
        }
        return;
    }

    public int size()
    {
        if(gcPending)
            gc();
        return size;
    }

    public Object valueAt(int i)
    {
        if(gcPending)
            gc();
        return values[i];
    }

    public String toString()
    {
        int i = size();
        if(i <= 0)
            return "{}";
        StringBuilder stringbuilder = new StringBuilder(28 * size);
        stringbuilder.append('{');
        for(int j = 0; j < size; j++)
        {
            if(j > 0)
                stringbuilder.append(", ");
            stringbuilder.append(keyAt(j));
            stringbuilder.append('=');
            Object obj = valueAt(j);
            if(obj != this)
                stringbuilder.append(obj);
            else
                stringbuilder.append("(this Map)");
        }

        stringbuilder.append('}');
        return stringbuilder.toString();
    }
}
