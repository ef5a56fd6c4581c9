package com.lk.xuu.custom.widget.gift

/**
 * The gift animation manager each competition player owns; the player hands it with its
 * LPGiftView to the host on a pick click. The combo animation itself is run by LPGiftView.
 */
class LPAnimationManager
