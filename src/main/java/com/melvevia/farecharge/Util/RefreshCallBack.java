package com.melvevia.farecharge.Util;

/**
 * Receives the operator types that the dashboard's refresh loads.
 */
public interface RefreshCallBack {
    void onRefresh(Object data);
}
