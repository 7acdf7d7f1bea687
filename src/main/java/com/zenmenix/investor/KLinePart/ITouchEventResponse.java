/*
 * Callback that takes the GridChart passed by an ITouchEventNotify broadcast.
 */
package com.zenmenix.investor.KLinePart;

/**
 * chart内部数据接口
 *
 */
public interface ITouchEventResponse
{
    public void notifyEvent(GridChart subclass);
}
