/*
 * Computes smoothing series for chart indicators over float inputs. It provides an
 * exponential-style moving average with a variable weight (in list and array forms), a simple
 * moving average with a warm-up prefix, and a rolling root-mean-square of deviations.
 * ccMovingAverage chooses between the simple and weighted averages by type.
 */
package com.zenmenix.investor.KLineDraw;

import java.util.ArrayList;

public class IndexExpMA {
	/**
	 * Appends to arResult and reads arResult.get(i-1), so arResult must be empty on entry. Each
	 * value is nWeight/(nPeriod+1) of the input plus (nPeriod+1-nWeight)/(nPeriod+1) of the
	 * previous result. With nPeriod 2, nWeight 1 and inputs 3, 6, the outputs are 3 and then 2+2 =
	 * 4.
	 */
	public static boolean calc(ArrayList<Float> addm,ArrayList<Float> arResult,int nPeriod,int nWeight)//nWeight为可变权重值
	{
		int i,nCount;

		nCount=addm.size();
		if(nCount<1) return(true);

		Float first=addm.get(0);
		arResult.add(first);
		for(i=1;i<nCount;i++)
		{
			Float currItem=addm.get(i);
			float tempr=( (float)nWeight/(nPeriod+1) )*currItem;
			tempr+=( (float)(nPeriod+1-nWeight)/(nPeriod+1) ) * arResult.get(i-1);
			arResult.add(tempr);
		}
		return(true);
	}
	
	public static boolean calcInput(ArrayList<Float> arInput,ArrayList<Float> arResult,int nPeriod,int nWeight)//nWeight为可变权重值
	{
		int i,nCount;

		nCount=arInput.size();
		if(nCount<1) return(true);

		arResult.add(arInput.get(0));
		for(i=1;i<nCount;i++)
		{
			float tempr=( (float)nWeight/(nPeriod+1) )*arInput.get(i);
			tempr+=( (float)(nPeriod+1-nWeight)/(nPeriod+1) ) * arResult.get(i-1);
			arResult.add(tempr);
		}
		return(true);
	}

	/**
	 * 均线函数 nWeight为可变权重值
	 * @param arInput
	 * @param arResult
	 * @param nCount
	 * @param nPeriod
	 * @param nWeight
	 * @return
	 */
	public static boolean calc2(float[] arInput, float[] arResult, int nCount, float nPeriod, float nWeight) {
	    float r;
	    int i;
	    
	    if (nCount < 1)
	        return true;
	    
	    // The first output is seeded with the raw input, so both arrays must hold at least nCount
	    // values.
	    arResult[0] = arInput[0];
	    for (i = 1; i < nCount; i++) {
	        r = nWeight / (nPeriod + 1) * arInput[i];
	        r += (nPeriod + 1 - nWeight) / (nPeriod + 1) * arResult[i - 1];
	        arResult[i] = r;
	    }
	    
	    return true;
	}
	
	public static void ccMathMA(float[] arInput, float[] arResult, int nCount, int nPeriod) {
	    float Sum;
	    int i;
	    
	    Sum = 0.0f;
	    // Until a full window exists, each output is the mean of the prefix so far; with nPeriod 3
	    // and inputs 1, 2, 3, 4 this gives 1, 1.5 and 2.
	    for (i = 0; i < Math.min(nPeriod, nCount); i++) {
	        Sum += arInput[i];
	        arResult[i] = Sum / (i + 1);
	    }
	    
	    for (i = nPeriod; i < nCount; i++) {
	        // Slides the window by adding the new value and dropping the one nPeriod back, so the
	        // fourth output above is (6+4-1)/3 = 3.
	        Sum += arInput[i] - arInput[i - nPeriod];
	        arResult[i] = Sum / nPeriod;
	    }
	}
	
	/**
	 * 移动平均函数
	 * @param arInput
	 * @param arResult
	 * @param nCount
	 * @param nPeriod
	 * @param type 1为简单移动平均线，其余为指数移动平均线（默认）
	 * @return
	 */
	public static boolean ccMovingAverage(float[] arInput, float[] arResult, int nCount, int nPeriod, int type) {
	    boolean b;
	    switch(type) {
	        case 1:
	            ccMathMA(arInput, arResult, nCount, nPeriod);
	            b = true;
	            break;
	        case 2:
	        case 3:
	        case 4:
	        default:
	            // Every type except 1 uses weight 1, which is a smoothing factor of 1/(nPeriod+1).
	            b = calc2(arInput, arResult, nCount, nPeriod, 1);
	            break;
	    }
	    return b;
	}
	
//	SSD（Sum of Squared Deviation）
	public static boolean ccSSD(float[] arDeviation, float[] arSD, int nCount, int nPeriod) {
	    float r;
	    double Sum;
	    int i;
	    
	    Sum = 0.0f;
	    // A period below 1 is raised to 1, so the later division by nPeriod never divides by zero.
	    if (nPeriod < 1) nPeriod = 1;
	    
	    for (i = 0; i < Math.min(nPeriod, nCount); i++) {
	        r = arDeviation[i];
	        Sum += r * r;
	        // Square root of the mean squared deviation over the window, using the same
	        // warm-up-then-slide pattern as ccMathMA.
	        arSD[i] = (float) Math.sqrt(Sum / (i + 1));
	    }
	    
	    for (i = nPeriod; i < nCount; i++) {
	        r = arDeviation[i-nPeriod];
	        Sum -= r * r;
	        r = arDeviation[i];
	        Sum += r * r;
	        arSD[i] = (float) Math.sqrt(Sum / nPeriod);
	    }
	    
	    return true;
	}
}
