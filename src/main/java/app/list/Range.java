package app.list;

/**
 * A part of the old list and a part of the new list that FactoryAdapter's diff still has to
 * compare. The letters are the ones the diff's lines read: a = start in the old list, b = end in
 * the old list, c = start in the new list, d = end in the new list (ends exclusive).
 */
public class Range {
    public int a;
    public int b;
    public int c;
    public int d;

    public Range() {
    }

    public Range(int oldStart, int oldEnd, int newStart, int newEnd) {
        this.a = oldStart;
        this.b = oldEnd;
        this.c = newStart;
        this.d = newEnd;
    }
}
