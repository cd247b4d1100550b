/*
 * Receives each event an ad reports, together with that ad.
 */
package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.EventEnum;

public interface IEventListener {
    void onEvent(IBehavior behavior, EventEnum event);
}
