// Stand-in for cn.addapp.pickers' common.LineConfig (the wheel's divider line), with the members the app calls.
package cn.addapp.pickers.common;

public class LineConfig {
    private int color = 0xFF83CDE6;
    private int alpha = 220;
    private float ratio = 1f / 6f;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getColor() {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public float getRatio() {
        return ratio;
    }
}
