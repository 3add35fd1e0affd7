package app.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Arrays;
import java.util.List;

/**
 * What FactoryAdapter's diff found, in the form its dispatch loop reads. The letters are the ones
 * the diff's lines read: a = the runs of same items (Snake), sorted, the first starting at 0,0;
 * b = a status for each old position; c = a status for each new position; d = the callback;
 * e = the old list's size; f = the new list's size; g = whether moves are looked for.
 * <p>
 * A status keeps a flag in its low 5 bits and the position of the item's partner in the other
 * list above them (status >> 5). Flags: 0 no partner (removed or inserted), 1 in a run with the
 * same contents, 2 in a run with changed contents, 4 moved with changed contents, 8 moved with the
 * same contents, 16 the far end of a move whose partner carries 4 or 8: it is held back as a
 * PostponedUpdate until the walk from the end reaches the partner.
 */
public class DiffResult {
    private static final int NOT_CHANGED = 1;
    private static final int CHANGED = 2;
    private static final int MOVED_CHANGED = 4;
    private static final int MOVED_NOT_CHANGED = 8;
    private static final int POSTPONED = 16;
    private static final int PARTNER_SHIFT = 5;

    public final List<Snake> a;
    public final int[] b;
    public final int[] c;
    public final DiffUtil.Callback d;
    public final int e;
    public final int f;
    public final boolean g;

    /**
     * The status arrays may be longer than the lists (the diff hands in its search arrays); they
     * are cleared first.
     */
    public DiffResult(DiffUtil.Callback callback, List<Snake> snakes, int[] oldStatuses, int[] newStatuses, boolean detectMoves) {
        this.a = snakes;
        this.b = oldStatuses;
        this.c = newStatuses;
        this.d = callback;
        this.e = callback.getOldListSize();
        this.f = callback.getNewListSize();
        this.g = detectMoves;
        Arrays.fill(oldStatuses, 0);
        Arrays.fill(newStatuses, 0);
        // The dispatch loop stops after the first run, so an empty run at 0,0 stands first when
        // the lists do not start with a match.
        if (snakes.isEmpty() || snakes.get(0).a != 0 || snakes.get(0).b != 0) {
            snakes.add(0, new Snake());
        }
        markStatuses();
    }

    /**
     * Walks the runs from the last to the first. With moves looked for, each unpaired item of the
     * gap after a run is first paired with a same item on the other side; then the run's own items
     * are marked changed or not.
     */
    private void markStatuses() {
        int oldEnd = this.e;
        int newEnd = this.f;
        for (int index = this.a.size() - 1; index >= 0; index--) {
            Snake snake = this.a.get(index);
            if (this.g) {
                for (int oldPos = oldEnd - 1; oldPos >= snake.a + snake.c; oldPos--) {
                    if (this.b[oldPos] == 0) {
                        findInsertedPartner(oldPos, index, newEnd);
                    }
                }
                for (int newPos = newEnd - 1; newPos >= snake.b + snake.c; newPos--) {
                    if (this.c[newPos] == 0) {
                        findRemovedPartner(newPos, index);
                    }
                }
            }
            for (int offset = 0; offset < snake.c; offset++) {
                int oldPos = snake.a + offset;
                int newPos = snake.b + offset;
                int flag = this.d.areContentsTheSame(oldPos, newPos) ? NOT_CHANGED : CHANGED;
                this.b[oldPos] = (newPos << PARTNER_SHIFT) | flag;
                this.c[newPos] = (oldPos << PARTNER_SHIFT) | flag;
            }
            oldEnd = snake.a;
            newEnd = snake.b;
        }
    }

    /**
     * Looks for a removed old item among the new items of its own gap (below newEnd) and of the
     * gaps before it, nearest first; the old item then waits for the new one.
     */
    private void findInsertedPartner(int oldPos, int snakeIndex, int newEnd) {
        int gapEnd = newEnd;
        for (int index = snakeIndex; index >= 0; index--) {
            Snake snake = this.a.get(index);
            for (int newPos = gapEnd - 1; newPos >= snake.b + snake.c; newPos--) {
                if (this.d.areItemsTheSame(oldPos, newPos)) {
                    markMove(oldPos, newPos, true);
                    return;
                }
            }
            gapEnd = snake.b;
        }
    }

    /**
     * Looks for an inserted new item among the old items of the gaps before its own, nearest
     * first; the new item then waits for the old one. Its own gap's old items have had their turn.
     */
    private void findRemovedPartner(int newPos, int snakeIndex) {
        for (int index = snakeIndex - 1; index >= 0; index--) {
            Snake snake = this.a.get(index);
            for (int oldPos = this.a.get(index + 1).a - 1; oldPos >= snake.a + snake.c; oldPos--) {
                if (this.d.areItemsTheSame(oldPos, newPos)) {
                    markMove(oldPos, newPos, false);
                    return;
                }
            }
        }
    }

    private void markMove(int oldPos, int newPos, boolean oldWaits) {
        int flag = this.d.areContentsTheSame(oldPos, newPos) ? MOVED_NOT_CHANGED : MOVED_CHANGED;
        this.b[oldPos] = (newPos << PARTNER_SHIFT) | (oldWaits ? POSTPONED : flag);
        this.c[newPos] = (oldPos << PARTNER_SHIFT) | (oldWaits ? flag : POSTPONED);
    }

    /**
     * Takes out the held-back end for position pos of its list (removal: the old list). The ends
     * held back after it sit between the two ends of its move, so the move shifts each of them by
     * one: up when the old item moves toward the start, down when it moves toward the end.
     */
    public static PostponedUpdate b(List<PostponedUpdate> updates, int pos, boolean removal) {
        for (int index = updates.size() - 1; index >= 0; index--) {
            PostponedUpdate update = updates.get(index);
            if (update.a == pos && update.c == removal) {
                updates.remove(index);
                for (PostponedUpdate later : updates.subList(index, updates.size())) {
                    later.b += removal ? 1 : -1;
                }
                return update;
            }
        }
        return null;
    }
}
