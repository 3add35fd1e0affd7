/*
 * Drives a RecyclerView from a list of items, each carrying a view type, a checked flag and a
 * payload. View-type configs supply an inflater, a binder and an optional selection listener for
 * each type. Once attached, the adapter installs a vertical linear layout. Binding looks up the
 * config for the position's view type, binds the payload, shows or hides the divider and attaches
 * an ItemClickListener that updates selection through the shared selectedPositions list. The first
 * setItems call adopts the given list; later calls run a middle-snake diff over old and new items
 * with the comparator and dispatch batched insert, remove, move and change events.
 */
package app.list;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import almetix.haze.solvexy.R;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.BatchingListUpdateCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

public class FactoryAdapter<D> extends RecyclerView.Adapter<FactoryAdapter.ItemViewHolder> {
    /**
     * Called by ItemClickListener after any selection update on each click; it may stay null.
     */
    public ItemClickCallback<D> clickCallback;
    /**
     * Handed to the diff in setItems as the comparison between old and new payloads; it is read on
     * every setItems call after the first.
     */
    public ItemComparator<D> comparator;
    /**
     * Set to 345 on construction. Any other value removes the item animator on attach and mirrors
     * each item's checked flag into its root view's selected state; ItemClickListener also reads
     * it to choose how selection is handled.
     */
    public int animatorMode;
    /**
     * Positions of checked items as written by ItemClickListener; setItems leaves this list
     * untouched.
     */
    public ArrayList<Integer> selectedPositions;
    public boolean showDividers;
    /**
     * Set in onAttachedToRecyclerView; its context builds placeholder holders, so attach must
     * happen before any placeholder is created.
     */
    public RecyclerView recyclerView;
    /**
     * Null until the first setItems, and getItemCount reports zero meanwhile; after that the same
     * list object is kept and refilled.
     */
    public ArrayList<IdItem<D>> items;
    /**
     * Searched in order: onCreateViewHolder takes the first config matching a view type, while
     * onBindViewHolder takes the last.
     */
    public ArrayList<ViewTypeConfig> viewTypes;

    /**
     * Copies the given configs in order; dividers start on and the selection list starts empty.
     */
    public FactoryAdapter(ViewTypeConfig... viewTypeConfigArr) {
        ArrayList<ViewTypeConfig> arrayList = new ArrayList<>();
        this.viewTypes = arrayList;
        this.animatorMode = 345;
        this.selectedPositions = new ArrayList<>();
        this.showDividers = true;
        for (ViewTypeConfig viewTypeConfig : viewTypeConfigArr) {
            arrayList.add(viewTypeConfig);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end get the sentinel type -999, which onCreateViewHolder turns into
        // an empty Space holder.
        if (position >= this.items.size()) {
            return -999;
        }
        return this.items.get(position).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView recyclerView2 = recyclerView;
        this.recyclerView = recyclerView2;
        recyclerView.getContext();
        // Replaces any layout manager already set on the view with a vertical, non-reversed linear
        // layout.
        recyclerView2.setLayoutManager(new LinearLayoutManager(recyclerView2.getContext(), RecyclerView.VERTICAL, false));
        recyclerView2.setHasFixedSize(false);
        TypedValue typedValue = new TypedValue();
        recyclerView2.getContext().getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
        // Only the default mode keeps the view's item animator.
        if (this.animatorMode != 345) {
            recyclerView2.setItemAnimator(null);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        this.items.size();
        // Scans every config without stopping, so with duplicate view types the last match binds;
        // if none matches, nothing is bound and the holder keeps whatever it showed before.
        Iterator<ViewTypeConfig> it = this.viewTypes.iterator();
        ViewTypeConfig viewTypeConfig = null;
        while (it.hasNext()) {
            ViewTypeConfig next = it.next();
            if (next.viewType == getItemViewType(position)) {
                viewTypeConfig = next;
            }
        }
        if (viewTypeConfig != null) {
            IdItem<D> idItem = this.items.get(position);
            viewTypeConfig.binder.bind(viewHolder.binding, idItem.item, position);
            SelectionListener selectionListener = viewTypeConfig.selectionListener;
            if (selectionListener != null) {
                // The selection listener sees the checked flag on every bind, including the
                // rebinds that ItemClickListener requests.
                selectionListener.onItemSelected(viewHolder.binding, idItem.checked, idItem.item, position);
            }
            if (this.animatorMode != 345) {
                viewHolder.binding.getRoot().setSelected(idItem.checked);
            }
            // The last row's divider is hidden. findViewWithTag returns null when a layout has no
            // divider, and the resulting exception is logged instead of failing the bind.
            if (this.showDividers && position == this.items.size() - 1) {
                try {
                    viewHolder.binding.getRoot().findViewWithTag("divider").setVisibility(View.GONE);
                } catch (Exception unused) {
                    Log.d("RecyclerFactory", "onBindViewHolder: Could not find divider to hide");
                }
            } else if (this.showDividers && viewHolder.binding.getRoot().findViewWithTag("divider") != null) {
                viewHolder.binding.getRoot().findViewWithTag("divider").setVisibility(View.VISIBLE);
            }
            androidx.viewbinding.ViewBinding binding = viewHolder.binding;
            if (binding != null) {
                // Each bind creates a new listener that captures this item and this position; the
                // position stays fixed until the row is bound again.
                binding.getRoot().setOnClickListener(new ItemClickListener(this, idItem, position));
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Placeholder for out-of-range positions, built from the attached RecyclerView's context
        // rather than from the parent.
        if (viewType == -999) {
            return new ItemViewHolder(new Space(this.recyclerView.getContext()));
        }
        Iterator<ViewTypeConfig> it = this.viewTypes.iterator();
        while (it.hasNext()) {
            ViewTypeConfig next = it.next();
            if (next.viewType == viewType) {
                return new ItemViewHolder(next.inflater.inflate(viewGroup));
            }
        }
        // Reached when no config has this view type.
        return null;
    }

    /**
     * The first call adopts newItems as the adapter's own list and refreshes everything. Later
     * calls diff the current items against newItems, copy newItems into the existing list and
     * dispatch the smallest set of updates, so newItems itself is not kept.
     */
    public void setItems(ArrayList<IdItem<D>> newItems) {
        ArrayList<IdItem<D>> oldItems = this.items;
        if (oldItems == null) {
            this.items = newItems;
            notifyDataSetChanged();
            return;
        }
        // Computes the differences between the old and new items and dispatches them to the adapter
        ItemDiffCallback diffCallback = new ItemDiffCallback<>(oldItems, newItems, this.comparator, null);
        int oldSize = oldItems.size();
        int newSize = diffCallback.newItems.size();
        ArrayList snakes = new ArrayList<>();
        ArrayList ranges = new ArrayList<>();
        ranges.add(new Range(0, oldSize, 0, newSize));
        // Diagonal k is stored at index max + k, and max is |old − new| + old + new so every
        // diagonal of every sub-range fits. Example: 3 old and 5 new items give max 10 and arrays
        // of length 20.
        int max = Math.abs(oldSize - newSize) + (oldSize + newSize);
        int arraySize = max * 2;
        int[] forward = new int[arraySize];
        int[] backward = new int[arraySize];
        ArrayList rangePool = new ArrayList<>();
        // Ranges form a stack. A popped range with a snake is split into a part before it and a
        // part after it, and both are pushed back. A range with an empty side yields no snake, and
        // its object goes to rangePool for reuse.
        while (!ranges.isEmpty()) {
            Range range = (Range) ranges.remove(ranges.size() - 1);
            int oldStart = range.a;
            int oldEnd = range.b;
            int newStart = range.c;
            int newEnd = range.d;
            int oldLength = oldEnd - oldStart;
            int newLength = newEnd - newStart;
            Snake snake;
            findSnake: {
                if (oldLength >= 1 && newLength >= 1) {
                    int delta = oldLength - newLength;
                    // Example: old length 3 and new length 5 give delta −2 and half 4; forward is
                    // cleared over [5, 15), and backward over [3, 13) is set to 3, the old length.
                    int half = (oldLength + newLength + 1) / 2;
                    int fillFrom = max - half - 1;
                    int fillTo = max + half + 1;
                    Arrays.fill(forward, fillFrom, fillTo, 0);
                    Arrays.fill(backward, fillFrom + delta, fillTo + delta, oldLength);
                    int checkInForward;
                    // With an odd delta the paths can only meet while forward diagonals are
                    // extended, and with an even delta only while backward ones are, so overlap is
                    // checked in just one of the two passes.
                    if (delta % 2 != 0) {
                        checkInForward = 1;
                    } else {
                        checkInForward = 0;
                    }
                    int d = 0;
                    // d counts edits. Each round extends forward diagonals −d..d in steps of 2,
                    // then the backward diagonals shifted by delta, until a forward and a backward
                    // path overlap.
                    dLoop: while (d <= half) {
                        int minK = -d;
                        int k = minK;
                        boolean reverse;
                        while (true) {
                            if (k > d) {
                                int backK = minK;
                                while (true) {
                                    if (backK > d) {
                                        d++;
                                        continue dLoop;
                                    }
                                    int shiftedK = backK + delta;
                                    int x;
                                    boolean removal;
                                    // Backward step: the top and bottom diagonals each have only
                                    // one neighbour. Otherwise the neighbour with the smaller x is
                                    // taken, and coming from k + 1 removes one old item, so x
                                    // drops by 1.
                                    if (shiftedK != d + delta) {
                                        if (shiftedK != minK + delta) {
                                            int index = max + shiftedK;
                                            if (backward[index - 1] < backward[index + 1]) {
                                                x = backward[max + shiftedK - 1];
                                                removal = false;
                                            } else {
                                                x = backward[max + shiftedK + 1] - 1;
                                                removal = true;
                                            }
                                        } else {
                                            x = backward[max + shiftedK + 1] - 1;
                                            removal = true;
                                        }
                                    } else {
                                        x = backward[max + shiftedK - 1];
                                        removal = false;
                                    }
                                    int y = x - shiftedK;
                                    // Walks back along matching items; y is recovered from x and
                                    // the diagonal.
                                    for (; x > 0 && y > 0 && diffCallback.areItemsTheSame(oldStart + x - 1, newStart + y - 1); x--, y--) {}
                                    int position = max + shiftedK;
                                    backward[position] = x;
                                    // With an even delta, a backward x at or below the forward x
                                    // on the same diagonal means the paths overlap; the snake
                                    // starts at the backward point and spans the difference.
                                    if (checkInForward == 0 && shiftedK >= minK && shiftedK <= d && forward[position] >= backward[position]) {
                                        snake = new Snake();
                                        snake.b = (snake.a = backward[position]) - shiftedK;
                                        snake.c = forward[position] - backward[position];
                                        snake.d = removal;
                                        reverse = true;
                                        break;
                                    }
                                    backK += 2;
                                }
                                break;
                            }
                            int x;
                            boolean removal;
                            // Forward step: at k = −d the path must come from k + 1, an insertion
                            // with x unchanged; at k = d it must come from k − 1, a removal with x
                            // + 1; otherwise it extends whichever neighbour reached further.
                            if (k != minK) {
                                if (k != d) {
                                    int index = max + k;
                                    if (forward[index - 1] < forward[index + 1]) {
                                        x = forward[max + k + 1];
                                        removal = false;
                                    } else {
                                        x = forward[max + k - 1] + 1;
                                        removal = true;
                                    }
                                } else {
                                    x = forward[max + k - 1] + 1;
                                    removal = true;
                                }
                            } else {
                                x = forward[max + k + 1];
                                removal = false;
                            }
                            int y = x - k;
                            // Slides down the diagonal while old and new items match.
                            for (; x < oldLength && y < newLength && diffCallback.areItemsTheSame(oldStart + x, newStart + y); x++, y++) {}
                            int position = max + k;
                            forward[position] = x;
                            // Skips the overlap test unless delta is odd, k lies in delta − d + 1
                            // .. delta + d − 1, and the forward x has reached the backward x.
                            if (checkInForward == 0 || k < delta - d + 1 || k > delta + d - 1 || forward[position] < backward[position]) {
                                k += 2;
                                continue;
                            }
                            snake = new Snake();
                            snake.b = (snake.a = backward[position]) - k;
                            snake.c = forward[position] - backward[position];
                            snake.d = removal;
                            reverse = false;
                            break;
                        }
                        snake.e = reverse;
                        break findSnake;
                    }
                    // Reached only if no overlap is found within half rounds, which the message
                    // ties to data changing during the diff.
                    throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate the optimal path. Please make sure your data is not changing during the diff calculation.");
                }
                snake = null;
            }
            if (snake != null) {
                // A zero-length snake still splits the range but records no match.
                if (snake.c > 0) {
                    snakes.add(snake);
                }
                // Snake coordinates were relative to the range and become absolute here.
                snake.a += range.a;
                snake.b += range.c;
                Range left;
                if (rangePool.isEmpty()) {
                    left = new Range();
                } else {
                    left = (Range) rangePool.remove(rangePool.size() - 1);
                }
                left.a = range.a;
                left.c = range.c;
                int leftOldEnd;
                int leftNewEnd;
                // The left part ends at the snake's start. Before a forward snake, the one edit
                // step taken just before it is also left out: one old item for a removal, or one
                // new item for an insertion.
                if (snake.e) {
                    leftOldEnd = snake.a;
                    left.b = leftOldEnd;
                    leftNewEnd = snake.b;
                } else if (!snake.d) {
                    left.b = snake.a;
                    leftNewEnd = snake.b - 1;
                } else {
                    leftOldEnd = snake.a - 1;
                    left.b = leftOldEnd;
                    leftNewEnd = snake.b;
                }
                left.d = leftNewEnd;
                ranges.add(left);
                int snakeSize;
                int rightOldStart;
                int rightNewStart;
                // The right part starts after the snake, and after a backward snake it also skips
                // the edit step that followed it. The popped range object is reused for this part.
                if (snake.e) {
                    if (!snake.d) {
                        int snakeStart = snake.a;
                        int size = snake.c;
                        range.a = snakeStart + size;
                        rightNewStart = snake.b + size + 1;
                    } else {
                        int snakeStart = snake.a;
                        snakeSize = snake.c;
                        rightOldStart = snakeStart + snakeSize + 1;
                        range.a = rightOldStart;
                        rightNewStart = snake.b + snakeSize;
                    }
                } else {
                    int snakeStart = snake.a;
                    snakeSize = snake.c;
                    rightOldStart = snakeStart + snakeSize;
                    range.a = rightOldStart;
                    rightNewStart = snake.b + snakeSize;
                }
                range.c = rightNewStart;
                ranges.add(range);
            } else {
                rangePool.add(range);
            }
        }
        // Snakes are ordered with Snake.COMPARATOR before the result is built from them together
        // with the forward and backward arrays.
        Collections.sort(snakes, Snake.COMPARATOR);
        DiffResult diffResult = new DiffResult(diffCallback, snakes, forward, backward, true);
        // Contents are swapped in place, which keeps the adapter's list object, and this happens
        // before any event is dispatched.
        this.items.clear();
        this.items.addAll(newItems);
        // Batching merges adjacent events of the same kind into one adapter notification;
        // dispatchLastEvent at the end flushes the event still held.
        AdapterListUpdateCallback adapterCallback = new AdapterListUpdateCallback(this);
        BatchingListUpdateCallback batchingCallback;
        if ((Object) adapterCallback instanceof BatchingListUpdateCallback) {
            batchingCallback = (BatchingListUpdateCallback) (Object) adapterCallback;
        } else {
            batchingCallback = new BatchingListUpdateCallback(adapterCallback);
        }
        ArrayList<PostponedUpdate> postponedUpdates = new ArrayList<>();
        int posOld = diffResult.e;
        int posNew = diffResult.f;
        // Gaps are handled from the end backwards, so each removal or insertion lands at positions
        // that no earlier event has shifted. posOld and posNew start from the result's e and f,
        // then track the start of the last handled snake.
        for (int snakeIndex = diffResult.a.size() - 1; snakeIndex >= 0; snakeIndex--) {
            Snake current = diffResult.a.get(snakeIndex);
            int size = current.c;
            int endX = current.a + size;
            int endY = current.b + size;
            // Old items between this snake's end and posOld have no match. Example: a snake of
            // size 1 at old position 2 with posOld 5 leaves old positions 3 and 4.
            if (endX < posOld) {
                int count = posOld - endX;
                // When g is false the whole gap goes out in a single onRemoved; otherwise each
                // position is handled by its status bits, highest position first.
                if (!diffResult.g) {
                    batchingCallback.onRemoved(endX, count);
                } else {
                    count--;
                    for (; count >= 0; count--) {
                        int[] oldStatuses = diffResult.b;
                        int pos = endX + count;
                        // The low five bits choose the action. 0 removes the item. 4 or 8 moves it
                        // to the position taken from the matching postponed update, and 4 also
                        // marks it changed. 16 postpones it, and any other value throws.
                        int flag = oldStatuses[pos] & 0x1f;
                        if (flag != 0) {
                            if (flag != 4 && flag != 8) {
                                if (flag != 16) {
                                    throw new IllegalStateException("unknown flag for pos " + pos + " " + Long.toBinaryString(flag));
                                }
                                postponedUpdates.add(new PostponedUpdate(pos, pos, true));
                            } else {
                                PostponedUpdate update = DiffResult.b(postponedUpdates, oldStatuses[pos] >> 5, false);
                                batchingCallback.onMoved(pos, update.b - 1);
                                if (flag == 4) {
                                    int changedPos = update.b - 1;
                                    Objects.requireNonNull(diffResult.d);
                                    batchingCallback.onChanged(changedPos, 1, null);
                                }
                            }
                        } else {
                            batchingCallback.onRemoved(pos, 1);
                            Iterator<PostponedUpdate> iterator = postponedUpdates.iterator();
                            while (iterator.hasNext()) {
                                // Each single removal shifts the positions held by pending
                                // postponed updates down by one.
                                iterator.next().b--;
                            }
                        }
                    }
                }
            }
            // Insertions use endX, the old-list position, because everything after it in the old
            // list has already been handled.
            if (endY < posNew) {
                int count = posNew - endY;
                if (!diffResult.g) {
                    batchingCallback.onInserted(endX, count);
                } else {
                    while (--count >= 0) {
                        int[] newStatuses = diffResult.c;
                        int pos = endY + count;
                        int flag = newStatuses[pos] & 0x1f;
                        if (flag != 0) {
                            if (flag != 4 && flag != 8) {
                                if (flag != 16) {
                                    throw new IllegalStateException("unknown flag for pos " + pos + " " + Long.toBinaryString(flag));
                                }
                                // New-side flags mirror the old side, but moves come from the
                                // postponed update's position and land at endX; each single
                                // insertion shifts pending positions up by one.
                                postponedUpdates.add(new PostponedUpdate(pos, endX, false));
                                continue;
                            }
                            batchingCallback.onMoved(DiffResult.b(postponedUpdates, newStatuses[pos] >> 5, true).b, endX);
                            if (flag == 4) {
                                Objects.requireNonNull(diffResult.d);
                                batchingCallback.onChanged(endX, 1, null);
                            }
                            continue;
                        }
                        batchingCallback.onInserted(endX, 1);
                        Iterator<PostponedUpdate> iterator = postponedUpdates.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().b++;
                        }
                    }
                }
            }
            // Items inside the snake stay in place, and those whose status is 2 are reported as
            // changed with no payload.
            while (--size >= 0) {
                int[] oldStatuses = diffResult.b;
                int pos = current.a + size;
                if ((oldStatuses[pos] & 0x1f) == 2) {
                    Objects.requireNonNull(diffResult.d);
                    batchingCallback.onChanged(pos, 1, null);
                }
            }
            // The next gap to the left ends where this snake begins.
            posOld = current.a;
            posNew = current.b;
        }
        batchingCallback.dispatchLastEvent();
    }

    /**
     * Returns zero while items is null, so RecyclerView asks for no view types before the first
     * setItems.
     */
    @Override
    public int getItemCount() {
        ArrayList<IdItem<D>> arrayList = this.items;
        if (arrayList == null) {
            return 0;
        }
        return 0 + arrayList.size();
    }

    /**
     * Ids are just positions, so they follow the row rather than the item.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * The View constructor leaves binding null, and onBindViewHolder checks for that before
     * installing a click listener.
     */
    public static class ItemViewHolder<B extends androidx.viewbinding.ViewBinding> extends RecyclerView.ViewHolder {
        public B binding;

        public ItemViewHolder(View view) {
            super(view);
        }

        public ItemViewHolder(B b) {
            super(b.getRoot());
            this.binding = b;
        }
    }

    /**
     * Passed to the diff in setItems as the payload comparison.
     */
    public interface ItemComparator<D> {
        boolean compare(D d, D d2);
    }

    /**
     * Receives the clicked view and item after ItemClickListener has updated the selection.
     */
    public interface ItemClickCallback<D> {
        void onItemClick(View view, IdItem<D> idItem);
    }
}
