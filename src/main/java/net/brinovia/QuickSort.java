/*
 * Sorts a Vector or ArrayList in place with a recursive quicksort driven by the caller's
 * Comparator, ascending by default or descending on request. The public sort methods start the
 * private recursive sort over the whole range. The indexSort methods also seed an array with
 * 0..n-1 and swap it in step with the list, so each slot ends up holding the original position of
 * the element now sorted there. The Vector and ArrayList paths repeat the same partition logic and
 * differ only in element access and swapping. Empty or single-element lists are left untouched
 * because the recursion requires hi0 > lo0.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

// QuickSort implements a quicksort algorithm for sorting
// a Vector or ArrayList. It sorts the elements in the Vector
// or ArrayList in place (that is, it shuffles the elements in the
// Vector so after "sort" is called, they may be retrieved in order).
public class QuickSort
{

    /**
     * Ascending sort of the whole Vector; with size 0, hi0 is -1 and nothing happens.
     */
    public static void sort(Vector v, Comparator cmp)
    {
        sort(v, 0, v.size() - 1, cmp, true);
    }

    public static void sort(Vector v, Comparator cmp, boolean ascending)
    {
        sort(v, 0, v.size() - 1, cmp, ascending);
    }

    /**
     * The Vector is sorted too, not just the index. Example: [30, 10, 20] ends as [10, 20, 30] and
     * the returned index is [1, 2, 0]: sorted slot 0 came from position 1, slot 1 from position 2,
     * and slot 2 from position 0.
     */
    public static int[] indexSort(Vector v, Comparator cmp)
    {
        int[] index = new int[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            index[i] = i;
        }

        sort(v, index, 0, v.size() - 1, cmp, true);
        return index;
    }

    public static int[] indexSort(Vector v, Comparator cmp, boolean ascending)
    {
        int[] index = new int[v.size()];
        for (int i = 0; i < v.size(); i++)
        {
            index[i] = i;
        }

        sort(v, index, 0, v.size() - 1, cmp, ascending);
        return index;
    }

    /**
     * Partitions [lo0, hi0] around the value at the middle position, then recurses into the left
     * part [lo0, hi] and the right part [lo, hi0].
     */
    private static void sort(Vector v, int lo0, int hi0, Comparator cmp, boolean asc)
    {
        int lo = lo0;
        int hi = hi0;
        if (hi0 > lo0)
        {
            // The pivot is held as the element value, not an index, so later swaps that move it do
            // not change what elements are compared against.
            Object mid = v.elementAt((lo0 + hi0) / 2);
            while (lo <= hi)
            {
                // For a descending sort the comparisons flip: lo skips elements greater than the
                // pivot and hi skips smaller ones. The lo < hi0 and hi > lo0 checks keep both
                // scans inside the range.
                while ((asc && (lo < hi0) && (cmp.compare(v.elementAt(lo), mid) < 0))
                        || (!asc && (lo < hi0) && (cmp.compare(v.elementAt(lo), mid) > 0)))
                {
                    ++lo;
                }

                while ((asc && (hi > lo0) && (cmp.compare(v.elementAt(hi), mid) > 0))
                        || ((!asc && (hi > lo0) && (cmp.compare(v.elementAt(hi), mid) < 0))))
                {
                    --hi;
                }

                // Elements equal to the pivot are swapped too, which stops both scans. After the
                // swap both pointers step past the pair, so the loop ends once they cross.
                if (lo <= hi)
                {
                    swap(v, lo, hi);
                    ++lo;
                    --hi;
                }
            }

            // After the loop hi < lo; each side is recursed into only when it holds more than one
            // element.
            if (lo0 < hi)
            {
                sort(v, lo0, hi, cmp, asc);
            }

            if (lo < hi0)
            {
                sort(v, lo, hi0, cmp, asc);
            }
        }
    }

    /**
     * Same partitioning as the Vector sort above, with every element swap mirrored in indx so the
     * index array tracks where each element came from.
     */
    private static int[] sort(Vector v, int[] indx, int lo0, int hi0, Comparator cmp, boolean asc)
    {
        int lo = lo0;
        int hi = hi0;
        if (hi0 > lo0)
        {
            Object mid = v.elementAt((lo0 + hi0) / 2);
            while (lo <= hi)
            {
                while ((asc && (lo < hi0) && (cmp.compare(v.elementAt(lo), mid) < 0))
                        || (!asc && (lo < hi0) && (cmp.compare(v.elementAt(lo), mid) > 0)))
                {
                    ++lo;
                }

                while ((asc && (hi > lo0) && (cmp.compare(v.elementAt(hi), mid) > 0))
                        || ((!asc && (hi > lo0) && (cmp.compare(v.elementAt(hi), mid) < 0))))
                {
                    --hi;
                }

                if (lo <= hi)
                {
                    swap(v, lo, hi);
                    // Must stay paired with the element swap; otherwise indx no longer describes
                    // the sorted order.
                    swap(indx, lo, hi);
                    ++lo;
                    --hi;
                }
            }

            if (lo0 < hi)
            {
                sort(v, indx, lo0, hi, cmp, asc);
            }

            if (lo < hi0)
            {
                sort(v, indx, lo, hi0, cmp, asc);
            }
        }

        return indx;
    }

    private static void swap(Vector v, int i, int j)
    {
        Object t = v.elementAt(i);
        v.setElementAt(v.elementAt(j), i);
        v.setElementAt(t, j);
    }

    public static void sort(ArrayList a, Comparator cmp)
    {
        sort(a, 0, a.size() - 1, cmp, true);
    }

    public static void sort(ArrayList a, Comparator cmp, boolean ascending)
    {
        sort(a, 0, a.size() - 1, cmp, ascending);
    }

    public static int[] indexSort(ArrayList a, Comparator cmp)
    {
        int[] index = new int[a.size()];
        for (int i = 0; i < a.size(); i++)
        {
            index[i] = i;
        }

        sort(a, index, 0, a.size() - 1, cmp, true);
        return index;
    }

    public static int[] indexSort(ArrayList a, Comparator cmp, boolean ascending)
    {
        int[] index = new int[a.size()];
        for (int i = 0; i < a.size(); i++)
        {
            index[i] = i;
        }

        sort(a, index, 0, a.size() - 1, cmp, ascending);
        return index;
    }

    /**
     * ArrayList counterpart of the Vector partition sort, swapping through Collections.swap.
     */
    private static void sort(ArrayList a, int lo0, int hi0, Comparator cmp, boolean asc)
    {
        int lo = lo0;
        int hi = hi0;
        if (hi0 > lo0)
        {
            Object mid = a.get((lo0 + hi0) / 2);
            while (lo <= hi)
            {
                while ((asc && (lo < hi0) && (cmp.compare(a.get(lo), mid) < 0))
                        || (!asc && (lo < hi0) && (cmp.compare(a.get(lo), mid) > 0)))
                {
                    ++lo;
                }

                while ((asc && (hi > lo0) && (cmp.compare(a.get(hi), mid) > 0))
                        || ((!asc && (hi > lo0) && (cmp.compare(a.get(hi), mid) < 0))))
                {
                    --hi;
                }

                if (lo <= hi)
                {
                    Collections.swap(a, lo, hi);
                    ++lo;
                    --hi;
                }
            }

            if (lo0 < hi)
            {
                sort(a, lo0, hi, cmp, asc);
            }

            if (lo < hi0)
            {
                sort(a, lo, hi0, cmp, asc);
            }
        }
    }

    /**
     * ArrayList counterpart of the index-tracking sort.
     */
    private static int[] sort(ArrayList a, int[] indx, int lo0, int hi0, Comparator cmp, boolean asc)
    {
        int lo = lo0;
        int hi = hi0;
        if (hi0 > lo0)
        {
            Object mid = a.get((lo0 + hi0) / 2);
            while (lo <= hi)
            {
                while ((asc && (lo < hi0) && (cmp.compare(a.get(lo), mid) < 0))
                        || (!asc && (lo < hi0) && (cmp.compare(a.get(lo), mid) > 0)))
                {
                    ++lo;
                }

                while ((asc && (hi > lo0) && (cmp.compare(a.get(hi), mid) > 0))
                        || ((!asc && (hi > lo0) && (cmp.compare(a.get(hi), mid) < 0))))
                {
                    --hi;
                }

                if (lo <= hi)
                {
                    Collections.swap(a, lo, hi);
                    swap(indx, lo, hi);
                    ++lo;
                    --hi;
                }
            }

            if (lo0 < hi)
            {
                sort(a, indx, lo0, hi, cmp, asc);
            }

            if (lo < hi0)
            {
                sort(a, indx, lo, hi0, cmp, asc);
            }
        }

        return indx;
    }

    /**
     * Used by both index-tracking sorts to swap positions i and j of the index array.
     */
    private static void swap(int[] indx, int i, int j)
    {
        int temp = indx[i];
        indx[i] = indx[j];
        indx[j] = temp;
    }

}
