/*
 * One class serves both a calendar page and a single calendar event. Paging and day fields sit
 * beside the country, actual, forecast, previous, flag, event and star fields, all with plain
 * accessors and a toString that prints all sixteen.
 */
package com.zenmenix.investor.model;

public class FinancialCalendarInfo {
	private int count;
	private int PageIndex;
	private int PageSize;
	private long PreviousDay;
	private long ChooseDay;
	private long NextDay;
	/**
	 * list holds the entries as one string, and this class does not parse it into items.
	 */
	private String list;
	private long FullTime;
	private String ContryName;	
	/**
	 * Actual, Forecast and Previous are strings, so values are kept as given and never computed
	 * here.
	 */
	private String Actual; 		
	private String Forecast;	
	private String Previous;	
	private String Flag;
	private String Event;
	/**
	 * Star is an int with no range check.
	 */
	private int Star;
	/**
	 * isNull is a plain flag set by callers; its accessors are isNull and setNull, following the
	 * JavaBeans boolean naming pattern.
	 */
	private boolean isNull;
	
	/**
	 * FullTime and the day fields are raw longs with no unit conversion.
	 */
	public long getFullTime() {
		return FullTime;
	}

	public void setFullTime(long fullTime) {
		FullTime = fullTime;
	}

	public String getContryName() {
		return ContryName;
	}

	public void setContryName(String contryName) {
		ContryName = contryName;
	}

	public String getActual() {
		return Actual;
	}

	public void setActual(String actual) {
		Actual = actual;
	}

	public String getForecast() {
		return Forecast;
	}

	public void setForecast(String forecast) {
		Forecast = forecast;
	}

	public String getPrevious() {
		return Previous;
	}

	public void setPrevious(String previous) {
		Previous = previous;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getEvent() {
		return Event;
	}

	public void setEvent(String event) {
		Event = event;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public long getPreviousDay() {
		return PreviousDay;
	}

	public void setPreviousDay(long previousDay) {
		PreviousDay = previousDay;
	}

	public long getChooseDay() {
		return ChooseDay;
	}

	public void setChooseDay(long chooseDay) {
		ChooseDay = chooseDay;
	}

	public long getNextDay() {
		return NextDay;
	}

	public void setNextDay(long nextDay) {
		NextDay = nextDay;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}
	
	public int getStar() {
		return Star;
	}

	public void setStar(int star) {
		Star = star;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	/**
	 * Fields print in a fixed order, beginning with the paging values.
	 */
	@Override
	public String toString() {
		return "FinancialCalendarInfo [count=" + count + ", PageIndex="
				+ PageIndex + ", PageSize=" + PageSize + ", PreviousDay="
				+ PreviousDay + ", ChooseDay=" + ChooseDay + ", NextDay="
				+ NextDay + ", list=" + list + ", FullTime=" + FullTime
				+ ", ContryName=" + ContryName + ", Actual=" + Actual
				+ ", Forecast=" + Forecast + ", Previous=" + Previous
				+ ", Flag=" + Flag + ", Event=" + Event + ", Star=" + Star
				+ ", isNull=" + isNull + "]";
	}

	
	
}
