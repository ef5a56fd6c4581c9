// Stand-in for MagicIndicator's IPagerTitleView, written for this project: a title view (a View) in
// a CommonNavigator, told when its page becomes selected or deselected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
