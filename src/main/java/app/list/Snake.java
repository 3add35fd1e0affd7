package app.list;

import java.util.Comparator;

/**
 * A run of items that are the same in the old and the new list, as FactoryAdapter's diff finds
 * it. The letters are the ones the diff's lines read: a = start in the old list (x), b = start in
 * the new list (y), c = length, d = whether the one step beside the run (before it when found
 * forward, after it when found backward) removes an old item rather than inserts a new one,
 * e = whether the backward search found it.
 */
public class Snake {
    /** Orders runs by their start in the old list, then by their start in the new list. */
    public static final Comparator<Snake> COMPARATOR = (first, second) ->
            first.a != second.a ? Integer.compare(first.a, second.a) : Integer.compare(first.b, second.b);

    public int a;
    public int b;
    public int c;
    public boolean d;
    public boolean e;
}
