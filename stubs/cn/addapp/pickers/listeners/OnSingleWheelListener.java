// Stand-in for cn.addapp.pickers' listeners.OnSingleWheelListener, with the members the app calls.
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
