/*
 * Reuses the poker list screen unchanged except for the gameType request parameter, which becomes
 * mahjong.
 */
package com.ixleza.cardsuser.fragment;

/**
 * 首页-->最新麻将
 */
public class NewMahjongFragment extends NewPukeFragment {

    @Override
    protected String getGameType() {
        return "mahjong";
    }
}
