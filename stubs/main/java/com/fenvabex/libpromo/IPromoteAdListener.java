// Stand-in for the cross-promotion ad library's listener (package com.fenvabex.libpromo): told
// when the promotion is shown, closed or clicked.
package com.fenvabex.libpromo;

public interface IPromoteAdListener {
    void onShown();

    void onClose();

    void onClick();
}
