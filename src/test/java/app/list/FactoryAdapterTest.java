/*
 * Drives FactoryAdapter by hand and, in one test, through a RecyclerView in a Robolectric
 * activity. Four of the five tests share adapter(), whose rows carry a tagged divider and whose
 * binder does nothing, so only the adapter's own work shows on the row. Items come from items(),
 * where each id's lowercase form is the item. Observers registered on the adapter record which
 * notifications a setItems call sends. View holders created and bound directly stand in for rows,
 * so clicks and binds can be checked without a layout pass.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The list adapter's rules: the diff on a new list, moved and changed rows on screen, single and toggled selection, dividers on recycled rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FactoryAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Rows whose root holds one child tagged "divider". */
    private FactoryAdapter<String> adapter() {
        ViewTypeConfig<androidx.viewbinding.ViewBinding, String> config = new ViewTypeConfig<>(0, null);
        // ViewBinding's only method is getRoot, so the returned lambda is a binding whose root is
        // the new FrameLayout.
        config.inflater = parent -> {
            FrameLayout root = new FrameLayout(parent.getContext());
            View divider = new View(parent.getContext());
            divider.setTag("divider");
            root.addView(divider);
            return () -> root;
        };
        config.binder = (binding, item, position) -> { };
        return new FactoryAdapter<>(config);
    }

    private static ArrayList<IdItem<String>> items(String... ids) {
        ArrayList<IdItem<String>> list = new ArrayList<>();
        // The id is the given text and the item is its lowercase form, so items("A") holds item
        // "a" with id "A".
        for (String id : ids) list.add(new IdItem<>(id.toLowerCase(), id, 0));
        return list;
    }

    @Test
    public void newListDispatchesOnlyTheDifferences() {
        FactoryAdapter<String> adapter = adapter();
        // With String::equals the adapter judges whether an item kept under the same id has
        // changed; this is what turns the edited A into a change event.
        adapter.comparator = String::equals;
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { events.add("all"); }
            @Override public void onItemRangeInserted(int start, int count) { events.add("insert " + start + "+" + count); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("remove " + start + "+" + count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { events.add("change " + start + "+" + count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { events.add("move " + from + ">" + to); }
        });
        // The first list on an empty adapter is expected to arrive as one whole-list onChanged,
        // the "all" event.
        adapter.setItems(items("A", "B", "C"));
        ArrayList<IdItem<String>> next = items("A", "C", "D");
        next.set(0, new IdItem<>("a, edited", "A", 0));
        adapter.setItems(next);

        // From A,B,C to A',C,D: D is inserted at 3 while B is still there, B is then removed at 1,
        // and A, with the same id and new text, changes at 0; C needs no event.
        assertEquals(Arrays.asList("all", "insert 3+1", "remove 1+1", "change 0+1"), events);
        assertEquals(3, adapter.getItemCount());
        // Afterwards the adapter holds the new list's objects, so the edited item and D are what
        // it stores.
        assertEquals("a, edited", adapter.items.get(0).item);
        assertEquals("D", adapter.items.get(2).id);
    }

    @Test
    public void movedAndChangedRowsShowInTheNewOrderWithTheirNewTexts() {
        ViewTypeConfig<androidx.viewbinding.ViewBinding, String> config = new ViewTypeConfig<>(0, null);
        config.inflater = parent -> {
            TextView row = new TextView(parent.getContext());
            return () -> row;
        };
        config.binder = (binding, item, position) -> ((TextView) binding.getRoot()).setText(item);
        FactoryAdapter<String> adapter = new FactoryAdapter<>(config);
        adapter.comparator = String::equals;
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count, Object payload) { events.add("change"); }
            @Override public void onItemRangeMoved(int from, int to, int count) { events.add("move"); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        adapter.setItems(items("A", "B", "C", "D", "E"));
        // Lets pending main-thread work run, so the five rows are bound before their texts are
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), shownTexts(list));

        // D moves to the top, B moves to the end with new text, C changes in place.
        ArrayList<IdItem<String>> next = items("D", "A", "C", "E", "B");
        next.set(2, new IdItem<>("c, edited", "C", 0));
        next.set(4, new IdItem<>("b, edited", "B", 0));
        adapter.setItems(next);
        // Moves the clock on as well as idling, so timed work such as the row animations can
        // finish before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(events.contains("move"));
        assertTrue(events.contains("change"));
        assertEquals(Arrays.asList("d", "a", "c, edited", "e", "b, edited"), shownTexts(list));
    }

    /** The texts of the rows the list shows, top to bottom. */
    private static List<String> shownTexts(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // After moves, a RecyclerView's child order need not match screen order, so rows are
        // sorted by their top edge.
        rows.sort(Comparator.comparingInt(View::getTop));
        List<String> texts = new ArrayList<>();
        // The cast holds because this test's inflater makes each row a TextView.
        for (View row : rows) texts.add(((TextView) row).getText().toString());
        return texts;
    }

    @Test
    public void singleSelectionKeepsOnlyTheLastClickedRow() {
        FactoryAdapter<String> adapter = adapter();
        adapter.animatorMode = 284;
        List<String> clicked = new ArrayList<>();
        adapter.clickCallback = (view, item) -> clicked.add(item.id);
        adapter.setItems(items("A", "B", "C"));
        FrameLayout parent = new FrameLayout(context);
        // Holders made and bound by hand to positions 1 and 2, so their clicks act on B and then
        // C.
        FactoryAdapter.ItemViewHolder row1 = adapter.onCreateViewHolder(parent, 0);
        FactoryAdapter.ItemViewHolder row2 = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row1, 1);
        adapter.onBindViewHolder(row2, 2);

        row1.itemView.performClick();
        row2.itemView.performClick();

        // The click on C must clear B's checked flag, leave position 2 as the only selection, and
        // still report both clicks in order.
        assertFalse(adapter.items.get(1).checked);
        assertTrue(adapter.items.get(2).checked);
        assertEquals(Arrays.asList(2), adapter.selectedPositions);
        assertEquals(Arrays.asList("B", "C"), clicked);
        // Rebinding B's holder shows whether the cleared flag also reaches the view's selected
        // state.
        adapter.onBindViewHolder(row1, 1);
        assertFalse(row1.itemView.isSelected());
    }

    @Test
    public void toggleSelectionListsEachCheckedRowOnce() {
        FactoryAdapter<String> adapter = adapter();
        adapter.animatorMode = 324;
        adapter.setItems(items("A", "B"));
        FactoryAdapter.ItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 1);

        // Two clicks on the same row check B and uncheck it again, which must also remove its
        // position; the third click adds position 1 back exactly once.
        row.itemView.performClick();
        row.itemView.performClick();
        assertFalse(adapter.items.get(1).checked);
        assertTrue(adapter.selectedPositions.isEmpty());

        row.itemView.performClick();
        assertEquals(Arrays.asList(1), adapter.selectedPositions);
    }

    @Test
    public void recycledRowShowsItsDividerAgain() {
        FactoryAdapter<String> adapter = adapter();
        adapter.setItems(items("A", "B"));
        FactoryAdapter.ItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        View divider = row.itemView.findViewWithTag("divider");

        // Bound at position 1, the last of two rows, the divider is expected to be GONE; binding
        // the same holder at 0 must show it again rather than keep GONE from the earlier bind.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, divider.getVisibility());
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, divider.getVisibility());
    }
}
