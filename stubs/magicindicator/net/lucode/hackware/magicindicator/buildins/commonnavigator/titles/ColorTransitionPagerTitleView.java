// Stand-in for MagicIndicator's ColorTransitionPagerTitleView, written for this project: a centred
// title text shown in the selected colour while its page is selected and the normal colour otherwise.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor;
    private int selectedColor;
    private boolean selected;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        applyColor();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        applyColor();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        applyColor();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        applyColor();
    }

    private void applyColor() {
        // The colour switches at once on selection; the library's view instead blends the two
        // colours as its page scrolls in or out.
        setTextColor(selected ? selectedColor : normalColor);
    }
}
