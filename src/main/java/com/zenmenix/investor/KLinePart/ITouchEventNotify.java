/*
 * Declares how ITouchEventResponse listeners are added and removed, and a broadcast that passes
 * them a GridChart.
 */
package com.zenmenix.investor.KLinePart;

/**
 * chart数据接口
 *
 */
public interface ITouchEventNotify
{
    public void addNotify(ITouchEventResponse c);
    public void removeNotify(int n);
    public void removeAllNotify();
    public void notifyEventAll(GridChart subclass);
}
