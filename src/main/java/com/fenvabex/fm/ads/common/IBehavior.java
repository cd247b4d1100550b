/*
 * Tells an ad's position, its platform, and whether the network or this library renders it.
 */
package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;

public interface IBehavior {
    PositionEnum position();

    PlatformEnum platform();

    ImplementWayEnum origin();
}
