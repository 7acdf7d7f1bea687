/*
 * An empty interface that declares no constants or methods.
 */
package com.zenmenix.investor.KLinePart;

public interface IViewConst {

}
