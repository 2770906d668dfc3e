// Stand-in for io.realm.RealmRecyclerViewAdapter (Realm's android-adapters): a support RecyclerView adapter over an
// OrderedRealmCollection; with autoUpdate it redraws whenever the results change while attached to a RecyclerView.
package io.realm;

import android.support.v7.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    /**
     * Any change to the results redraws every row here. Realm's adapter instead notifies only the
     * inserted, deleted and changed ranges taken from the change set.
     */
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();
    private OrderedRealmCollection<T> data;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        listen(data, true);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        listen(data, false);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int index) {
        return data == null ? null : data.get(index);
    }

    public void updateData(OrderedRealmCollection<T> data) {
        listen(this.data, false);
        listen(data, true);
        this.data = data;
        notifyDataSetChanged();
    }

    private void listen(OrderedRealmCollection<T> collection, boolean on) {
        if (autoUpdate && collection instanceof RealmResults) {
            if (on) {
                ((RealmResults<T>) collection).addChangeListener(listener);
            } else {
                ((RealmResults<T>) collection).removeChangeListener(listener);
            }
        }
    }
}
