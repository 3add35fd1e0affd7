package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapter's rules: the diff on a new list, single selection, dividers on recycled rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FactoryAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Rows whose root holds one child tagged "divider". */
    private FactoryAdapter<String> adapter() {
        ViewTypeConfig<androidx.viewbinding.ViewBinding, String> config = new ViewTypeConfig<>(0, null);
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
        for (String id : ids) list.add(new IdItem<>(id.toLowerCase(), id, 0));
        return list;
    }

    @Test
    public void newListDispatchesOnlyTheDifferences() {
        FactoryAdapter<String> adapter = adapter();
        adapter.comparator = String::equals;
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { events.add("all"); }
            @Override public void onItemRangeInserted(int start, int count) { events.add("insert " + start + "+" + count); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("remove " + start + "+" + count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { events.add("change " + start + "+" + count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { events.add("move " + from + ">" + to); }
        });
        adapter.setItems(items("A", "B", "C"));
        ArrayList<IdItem<String>> next = items("A", "C", "D");
        next.set(0, new IdItem<>("a, edited", "A", 0));
        adapter.setItems(next);

        assertEquals(Arrays.asList("all", "insert 3+1", "remove 1+1", "change 0+1"), events);
        assertEquals(3, adapter.getItemCount());
        assertEquals("a, edited", adapter.items.get(0).item);
        assertEquals("D", adapter.items.get(2).id);
    }

    @Test
    public void singleSelectionKeepsOnlyTheLastClickedRow() {
        FactoryAdapter<String> adapter = adapter();
        adapter.animatorMode = 284;
        List<String> clicked = new ArrayList<>();
        adapter.clickCallback = (view, item) -> clicked.add(item.id);
        adapter.setItems(items("A", "B", "C"));
        FrameLayout parent = new FrameLayout(context);
        FactoryAdapter.ItemViewHolder row1 = adapter.onCreateViewHolder(parent, 0);
        FactoryAdapter.ItemViewHolder row2 = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row1, 1);
        adapter.onBindViewHolder(row2, 2);

        row1.itemView.performClick();
        row2.itemView.performClick();

        assertFalse(adapter.items.get(1).checked);
        assertTrue(adapter.items.get(2).checked);
        assertEquals(Arrays.asList(2), adapter.selectedPositions);
        assertEquals(Arrays.asList("B", "C"), clicked);
        adapter.onBindViewHolder(row1, 1);
        assertFalse(row1.itemView.isSelected());
    }

    @Test
    public void recycledRowShowsItsDividerAgain() {
        FactoryAdapter<String> adapter = adapter();
        adapter.setItems(items("A", "B"));
        FactoryAdapter.ItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        View divider = row.itemView.findViewWithTag("divider");

        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, divider.getVisibility());
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, divider.getVisibility());
    }
}
