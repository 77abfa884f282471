/*
 * Binds a list of Category objects to a RecyclerView using the platform's two-line list item, with
 * the name on the first line and the formatted test count on the second. The adapter holds the
 * caller's list by reference, so addItems swaps that reference and triggers a full redraw.
 */
package rafa.testbook.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rafa.testbook.Classes.Category;

/**
 * RecyclerView adapter of a subject's categories: the name and the number of tests.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Context context;
    private List<Category> data;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtTestCount;
        public ViewHolder(View itemView) {
            super(itemView);
            // Both views come from the built-in simple_list_item_2 layout inflated in
            // onCreateViewHolder, so another layout would need the same two ids.
            txtName = (TextView) itemView.findViewById(android.R.id.text1);
            txtTestCount = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }

    public CategoryAdapter(List<Category> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder vHolder, int i) {
        vHolder.txtName.setText(data.get(i).getName());
        // The count is inserted through %s as its string form, so a count of 12 appears as the
        // label followed by 12.
        vHolder.txtTestCount.setText(String.format("Test sayı: %s", data.get(i).getTestCount()));
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read on every layout pass.
        return data.size();
    }

    /**
     * Replaces the list; the caller's list is kept, not copied.
     */
    public void addItems(List<Category> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
