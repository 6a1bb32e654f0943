/*
 * Wraps one mutable GregorianCalendar for day and month arithmetic, JDBC date conversion,
 * day-level comparison and pattern formatting. The add and subtract methods move the wrapped
 * calendar in place and return a snapshot, so successive calls on one instance accumulate.
 */
package com.dorrotec.transfer.util.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CDate {
	
	private Calendar calendar;

	
	public CDate(Date data){
		calendar = new GregorianCalendar();
		calendar.setTime(data);
	}

	public CDate(){
		calendar = new GregorianCalendar();
	}
	
	/**
	 * Month is 1-based here while the Calendar constructor is 0-based, so month 3 becomes Calendar
	 * index 2, which is March.
	 */
	public CDate(int year, int month, int day){
		calendar = new GregorianCalendar(year, month-1, day);
	}
	
	public java.sql.Date getSQLDate() {
		return new java.sql.Date(calendar.getTimeInMillis());
	}

	/**
	 * Negates the count and delegates to addDay, so it also moves the wrapped calendar;
	 * subtractDay(3) is the same as addDay(-3).
	 */
	public Date subtractDay(int days) throws ParseException{
		return addDay(-days);
	}
	
	public Date addDay(int days) {
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}
	
	/**
	 * Calendar.add carries overflow into the year and clamps the day to the target month's length,
	 * so one month after January 31 lands on the last day of February.
	 */
	public Date addMonth(int mes){
		calendar.add(Calendar.MONTH, mes);
		return calendar.getTime();
	}
	
	public Date subtractMonth(int mes) {
		return addMonth(-mes);
	}
	
	/**
	 * Compares only the calendar day: both sides are cloned and have every time-of-day field
	 * zeroed. Calendar.equals also checks time zone, leniency and week settings, so calendars that
	 * differ in those never match.
	 */
	public boolean equals(Calendar calendar){
		// copy of this instance's calendar so the comparison does not change it
		Calendar me = (Calendar) this.calendar.clone();
		me.set(Calendar.HOUR, 0);
		me.set(Calendar.MINUTE, 0);
		me.set(Calendar.SECOND, 0);
		me.set(Calendar.MILLISECOND, 0);
		me.set(Calendar.HOUR_OF_DAY, 0);
		
		// a copy of the argument too, so the caller's calendar keeps its time of day
		calendar = (Calendar) calendar.clone();
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
	
		return me.equals(calendar);
	}

	public String toString() {
		return calendar.getTime().toString();
	}
	
	/**
	 * A new SimpleDateFormat is built on each call from the caller's pattern; an invalid pattern
	 * makes its constructor throw IllegalArgumentException.
	 */
	public String toString(String mask){
		DateFormat formatter;
		formatter = new SimpleDateFormat(mask);
		return formatter.format(new Date(calendar.getTimeInMillis()));
	}
}
