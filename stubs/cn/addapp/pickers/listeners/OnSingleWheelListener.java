// Stand-in for cn.addapp.pickers' listeners.OnSingleWheelListener, written from the app's calls.
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
