// Stand-in for cn.addapp.pickers' listeners.OnItemPickListener, with the members the app calls.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
