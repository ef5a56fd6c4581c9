// Stand-in for MagicIndicator's IPagerNavigator, written for this project: what a MagicIndicator
// shows and forwards pager events to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called when the navigator is set on a MagicIndicator; builds its views. */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
