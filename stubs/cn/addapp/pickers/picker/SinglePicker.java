// Stand-in for cn.addapp.pickers' picker.SinglePicker, with the members the app calls: a bottom dialog
// with 取消 / title / 确定 over a list of the items; tapping an item selects it, 确定 picks it.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private int selectedIndex, textSize = 16, selectedTextColor = 0xFF0288CE, unSelectedTextColor = 0xFFBBBBBB;
    private int topBackgroundColor = 0xFFFFFFFF, topHeight = 40, topLineHeight = 1, backgroundColor = 0xFFFFFFFF;
    private int titleTextColor = 0xFF333333, titleTextSize = 14, cancelTextColor = 0xFF333333, cancelTextSize = 14;
    private int submitTextColor = 0xFF333333, submitTextSize = 14;
    private boolean lineVisible = true;
    private LineConfig lineConfig = new LineConfig();
    private String titleText = "";
    private OnSingleWheelListener wheelListener;
    private OnItemPickListener<T> pickListener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    // Settings of the scrolling wheel itself, which this list has no use for.
    public void setCanLoop(boolean canLoop) {
    }

    public void setShadowVisible(boolean shadowVisible) {
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
    }

    public void setWeightWidth(float weightWidth) {
    }

    public void setItemWidth(int itemWidth) {
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setTopHeight(int topHeightDp) {
        topHeight = topHeightDp;
    }

    public void setTopLineHeight(int topLineHeightPixels) {
        topLineHeight = topLineHeightPixels;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTitleTextSize(int size) {
        titleTextSize = size;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelTextSize(int size) {
        cancelTextSize = size;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(int size) {
        submitTextSize = size;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) {
        wheelListener = listener;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        pickListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        float dp = activity.getResources().getDisplayMetrics().density;
        root.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (topHeight * dp)));
        TextView cancel = text(top, "取消", cancelTextColor, cancelTextSize, 0);
        text(top, titleText, titleTextColor, titleTextSize, 1);
        TextView submit = text(top, "确定", submitTextColor, submitTextSize, 0);
        View line = new View(activity);
        line.setBackgroundColor(0xFFDDDDDD);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topLineHeight));

        final ListView list = new ListView(activity);
        // Every row gets a divider and the LineConfig ratio is never read, whereas the library's
        // wheel draws its lines only above and below the centred selected item.
        list.setDivider(new ColorDrawable(lineVisible ? lineConfig.getColor() : Color.TRANSPARENT));
        list.setDividerHeight(lineVisible ? 1 : 0);
        final ArrayAdapter<T> adapter = new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setGravity(Gravity.CENTER);
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                v.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
                return v;
            }
        };
        list.setAdapter(adapter);
        // ListView.setSelection scrolls the selected row to the top of the list, not to the centre
        // where the library's wheel shows it.
        list.setSelection(selectedIndex);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                // onWheeled fires only when a row is tapped; in the library it fires as the
                // scrolling wheel settles on an item.
                if (wheelListener != null) wheelListener.onWheeled(position, String.valueOf(items.get(position)));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (250 * dp)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (pickListener != null && selectedIndex < items.size()) pickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView text(LinearLayout parent, String text, int color, int size, int weight) {
        TextView v = new TextView(activity);
        v.setText(text);
        v.setTextColor(color);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        v.setPadding(pad, 0, pad, 0);
        parent.addView(v, new LinearLayout.LayoutParams(weight == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : 0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
        return v;
    }
}
