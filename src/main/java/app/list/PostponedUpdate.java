package app.list;

/**
 * One end of a moved item that FactoryAdapter's diff holds back while it walks the lists from the
 * end, until it reaches the other end of the move. The letters are the ones the diff's lines read:
 * a = the item's position in its own list, b = where it sits now in the list as changed so far,
 * c = whether it is the old item (the removed end) rather than the new one (the inserted end).
 */
public class PostponedUpdate {
    public int a;
    public int b;
    public boolean c;

    public PostponedUpdate(int positionInList, int currentPosition, boolean removal) {
        this.a = positionInList;
        this.b = currentPosition;
        this.c = removal;
    }
}
