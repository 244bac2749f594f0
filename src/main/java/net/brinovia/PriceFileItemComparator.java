/*
 * Orders PriceFileItems by up to three levels, using the sort fields loadItem filled in, with each
 * level's method and direction taken from the writer. The first level that differs decides the
 * order, and its result is negated unless that level is Ascending. The comparator is raw, so any
 * element that is not a PriceFileItem causes a ClassCastException.
 */
package net.brinovia;

import java.util.Comparator;

public class PriceFileItemComparator implements Comparator{
        
    private final PriceFileWriter writer;
        
    public PriceFileItemComparator(PriceFileWriter writer){
        this.writer = writer;
    }

    @Override
    public int compare(Object a, Object b) {
        PriceFileItem PFI_a = (PriceFileItem)a;
        PriceFileItem PFI_b = (PriceFileItem)b;
        
        int result = 0;

        // If the method matches none of the cases, result stays 0 and the next level decides.
        switch(writer.getSortMethod1()){
            case StringSort:
                result = PFI_a.stringSort1.compareTo(PFI_b.stringSort1);
                break;
            case LongSort:
                result = (PFI_a.longSort1.compareTo(PFI_b.longSort1));
                break;
            case DoubleSort:
                result = PFI_a.doubleSort1.compareTo(PFI_b.doubleSort1);
                break;
        }

        if(result != 0)
            return (writer.getSortDirection1() == PriceFileWriter.SortDirection.Ascending) ? result : -result;
        
        // result is 0 here, so a level-2 method outside the cases leaves it 0.
        switch(writer.getSortMethod2()){
            case StringSort:
                result = PFI_a.stringSort2.compareTo(PFI_b.stringSort2);
                break;
            case LongSort:
                result = PFI_a.longSort2.compareTo(PFI_b.longSort2);
                break;
            case DoubleSort:
                result = PFI_a.doubleSort2.compareTo(PFI_b.doubleSort2);
                break;
            default:
                break;
        }

        if(result != 0)
            return (writer.getSortDirection2() == PriceFileWriter.SortDirection.Ascending) ? result : -result;
        
        switch(writer.getSortMethod3()){
            case StringSort:
                result = PFI_a.stringSort3.compareTo(PFI_b.stringSort3);
                break;
            case LongSort:
                result = (int)(PFI_a.longSort3.compareTo(PFI_b.longSort3));
                break;
            case DoubleSort:
                result = PFI_a.doubleSort3.compareTo(PFI_b.doubleSort3);
                break;
        }

        // Level 3 is returned even when it is 0, which marks the two items as equal.
        return (writer.getSortDirection3() == PriceFileWriter.SortDirection.Ascending) ? result : -result;
        
    }
    
}
